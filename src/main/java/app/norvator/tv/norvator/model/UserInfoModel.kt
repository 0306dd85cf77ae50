package app.norvator.tv.norvator.model

/**
 * The signed-in user's details as analytics reports them.
 */
class UserInfoModel
