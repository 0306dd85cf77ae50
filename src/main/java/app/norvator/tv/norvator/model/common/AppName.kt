package app.norvator.tv.norvator.model.common

/**
 * The name the app shows for itself, such as the title of the sign-up dialog.
 */
class AppName(val appName: String?)
