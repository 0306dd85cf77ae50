/*
 * Maps each login type to its activity class; SSO and password login share one screen, and the
 * when must cover every type to compile.
 */
package navigation

import android.app.Activity
import app.login.sms.SmsLoginActivity
import app.norvator.tv.norvator.login.LoginType
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity

/**
 * The screen each login type runs in.
 */
class LoginViewRouter {
    fun activityFor(loginType: LoginType): Class<out Activity> = when (loginType) {
        LoginType.SSO, LoginType.PASS_LOGIN -> SSOLoginActivity::class.java
        LoginType.SMS -> SmsLoginActivity::class.java
        LoginType.DIGIT_LOGIN -> ScannerInformationActivity::class.java
    }
}
