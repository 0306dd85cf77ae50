package app.norvator.tv.norvator.model.tvapi

/**
 * A member (subprofile) of the account.
 */
class Member(val id: String?, val name: String?, val icon: MemberIcon?)
