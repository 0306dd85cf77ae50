/*
 * Exposes the settings screen's data as flows and values read from Preferences. sharedPrefs must
 * be set before any of them is used. languageOffers loads the account settings on each collection
 * and remembers the language it offers, which changeLanguage later applies. changeLanguage
 * therefore does nothing until an offer has been emitted.
 */
package app.navigation

import account.Translator
import app.norvator.tv.norvator.ExApplication
import app.prefs.Preferences
import d0.LanguageHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import r0.SettingsManager

/**
 * The settings screen's sources: snackbar messages, the offer of the account's language, the
 * download-quality row's flag and options, and the inbox's unread count.
 */
class SettingsPresenter(private val settingsManager: SettingsManager, private val translator: Translator, val badgeCount: Flow<Int>) {
    /** Written by SharedPrefsInjector. */
    lateinit var sharedPrefs: Preferences

    /**
     * With no collector a message is dropped. The extra slot lets one message wait for a slow
     * collector without suspending the sender.
     */
    val snackbarMessages = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * Set only when languageOffers emits an offer, and kept after that.
     */
    private var offeredLanguage: String? = null

    /** The language of the account's settings when it differs from the app's; a failed load is a snackbar message. */
    val languageOffers: Flow<String> = flow {
        val settings = settingsManager.getSettings()
            ?: return@flow snackbarMessages.emit(translator.translate("sg.ui.error.something.wrong"))
        // A null langCode, or one equal to the app's code, ends the flow with nothing emitted. For
        // example, an account code "nl" with app code "en" offers "nl".
        val language = settings.langCode?.takeIf { it != sharedPrefs.languageCode } ?: return@flow
        offeredLanguage = language
        emit(translator.translate("sg.ui.settings.language.change", language))
    }

    /** True once the user chose not to be asked for a download quality, which the row then shows. */
    val qualityRowFlag: Flow<Boolean> get() = sharedPrefs.subscribe { dontAskForQuality }

    /** Downloads need the settings' download bitrates; a quality is chosen only among several. */
    val options: SettingsOptions get() = sharedPrefs.d2gBitrates.let { SettingsOptions(it.isNotEmpty(), it.size > 1) }

    /** Makes the offered language the app's and starts the app again in it. */
    fun changeLanguage() {
        // Nothing happens without an offer. The app restarts only when applyLanguage returns true.
        if (LanguageHelper(sharedPrefs).applyLanguage(offeredLanguage ?: return)) ExApplication.reload()
    }
}

class SettingsOptions(val isDownloadEnabled: Boolean, val isQualityVisible: Boolean)
