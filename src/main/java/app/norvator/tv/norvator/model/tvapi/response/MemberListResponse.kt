/*
 * Wraps the non-null list of members from one response.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.Member

class MemberListResponse(val members: List<Member>)
