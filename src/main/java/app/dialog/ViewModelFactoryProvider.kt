/*
 * Provides the view model factory from the application component, looked up again on each call.
 */
package app.dialog

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication

object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ExApplication.appComponent().viewModelFactory()
}
