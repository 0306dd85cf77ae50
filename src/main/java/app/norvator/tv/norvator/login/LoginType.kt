/*
 * Gives each login method a tracking name and two request codes, one used when cancelling should
 * restart login. getTypeForRequestCode reverses this mapping.
 */
package app.norvator.tv.norvator.login

enum class LoginType(val type: String, val requestCode: Int, val requestCodeWithCancellation: Int) {
    SSO("sso", 220, 221), SMS("sms", 330, 331), DIGIT_LOGIN("digit_login", 440, 441), PASS_LOGIN("login_password", 550, 551);

    companion object {
        fun getTypeForRequestCode(requestCode: Int) = when (requestCode) {
            SSO.requestCode, SSO.requestCodeWithCancellation -> SSO.type
            SMS.requestCode, SMS.requestCodeWithCancellation -> SMS.type
            DIGIT_LOGIN.requestCode, DIGIT_LOGIN.requestCodeWithCancellation -> DIGIT_LOGIN.type
            else -> PASS_LOGIN.type
        }
    }
}
