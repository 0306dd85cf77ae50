package di

import actions.LoginActions
import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import app.norvator.tv.norvator.login.LoginActivity

/**
 * What the login component takes from the login screen itself: the screen, its actions, the
 * activity it navigates from and its coroutine scope.
 */
class LoginActionsFactory(
    val activity: LoginActivity,
    val loginActions: LoginActions,
    val navigator: Activity,
    val scope: LifecycleCoroutineScope
)
