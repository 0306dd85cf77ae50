/*
 * Holds a member's icon id and address, either of which may be null.
 */
package app.norvator.tv.norvator.model.tvapi

class MemberIcon(val id: String?, val url: String?)
