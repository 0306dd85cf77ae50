/*
 * Re-applies the language from settings when the app returns to the foreground, and invalidates
 * the session if the language actually changed. A pause flags the check only while a session is
 * active. The next resume runs the check on dispatcher inside coroutineScope and then emits on
 * event.
 */
package app.norvator.tv.norvator.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import d0.LanguageHelper
import e4.SessionHandler
import session.SessionInvalidator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import r0.SettingsManager

// OnLifecycleEvent is deprecated
@Suppress("DEPRECATION")
class SetLangWatcher(
    private val settingsManager: SettingsManager,
    private val langHelper: LanguageHelper,
    private val sessionInvalidator: SessionInvalidator,
    private val sessionHandler: SessionHandler,
    private val coroutineScope: CoroutineScope,
    private val event: MutableSharedFlow<Unit>,
    private val dispatcher: CoroutineDispatcher,
) :
    LifecycleObserver {
        /**
         * Set on pause and cleared only after a check that reaches the end.
         */
        private var checkSettingsForLang: Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onMoveToBackground() {
        if (sessionHandler.isSessionActive()) checkSettingsForLang = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMoveToForeground() {
        coroutineScope.launch(dispatcher) {
            if (checkSettingsForLang) {
                // A null settings or langCode returns here, leaving the flag set and skipping the
                // emit below, so the check runs again on the next resume.
                val settings = settingsManager.getSettings() ?: return@launch
                val langCode = settings.langCode ?: return@launch

                // The session is invalidated only when applyLanguage returns true.
                if (langHelper.applyLanguage(langCode)) {
                    sessionInvalidator.invalidate()
                }

                checkSettingsForLang = false
            }
            event.emit(Unit)
        }
    }
}
