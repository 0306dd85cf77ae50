/*
 * A function object that supplies the application's ViewModel factory; its shared instance can be
 * passed wherever a () -> ViewModelProvider.Factory is expected.
 */
package app.dialog

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication

class ApplicationViewModelFactoryProvider : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Asks the application for the factory on each call; nothing is cached here.
        return ExApplication.getViewModelFactory()
    }

    companion object {
        val instance = ApplicationViewModelFactoryProvider()
    }
}
