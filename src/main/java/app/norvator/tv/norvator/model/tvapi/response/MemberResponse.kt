/*
 * Wraps exactly one non-null member returned in a response.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.Member

class MemberResponse(val member: Member)
