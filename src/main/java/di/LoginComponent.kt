/*
 * Builds the login screen's presenter from the screen objects in LoginActionsFactory and the app
 * objects in Injector, then lets the injector fill the activity's other fields.
 */
package di

import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.LoginPresenter

/**
 * Fills the login screen's injected fields: its presenter, built on the screen's own objects, and
 * the app's objects.
 */
class LoginComponent(private val factory: LoginActionsFactory, private val injector: Injector) {
    fun inject(activity: LoginActivity) {
        // The presenter gets the TV API client from the injector's web request and the login types
        // of the build flavour.
        activity.presenter = LoginPresenter(
            factory.activity, factory.loginActions, factory.scope, injector.accountRepository,
            injector.webRequest.tvApi(), injector.sharedPrefs, injector.flavorConstants.loginTypes()
        )
        injector.injectLoginActivity(activity)
    }
}
