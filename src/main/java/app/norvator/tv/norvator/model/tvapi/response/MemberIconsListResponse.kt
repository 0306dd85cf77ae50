/*
 * Wraps the non-null list of member icons from one response.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.MemberIcon

class MemberIconsListResponse(val icons: List<MemberIcon>)
