/*
 * Gives every screen shared access to the app-wide translator, settings, component objects and its
 * own overlay controller. Screen names feed both the page name and the event name unless a
 * subclass overrides them. setTitleBar and setContentWithTitle replace the whole content view with
 * the title bar layout.
 */
package base

import account.Translator
import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.prefs.Preferences
import nl.streamgroup.telesat.R
import overlay.OverlayController

/**
 * The screens' common base: the app's translator and settings, the screen name and a title bar
 * (the window's action bar) above a content container.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * One controller per activity instance, created with it and handed out by overlayController().
     */
    private val overlayController = OverlayController()

    /** The page name this screen reports under. */
    open val screenName: String
        get() = javaClass.simpleName

    /** The name this screen's analytics events carry. */
    open val eventName: String?
        get() = screenName

    /** True on the screens that run the login themselves. */
    open val isLoginHandlingActivity: Boolean = false

    open var isLoginAtStart: Boolean = false

    /** Starts the login over; a screen that doesn't log in itself restarts the app from its start. */
    open fun restartLogin() = ExApplication.reload()

    /**
     * Returns screenName, so overriding screenName changes this as well.
     */
    fun currentPage(): String? = screenName

    val languageHelper: Translator
        get() = translator()

    /**
     * Fetched from the application on every read and never kept here.
     */
    val sharedPrefs: Preferences
        get() = ExApplication.dataProvider.sharedPrefs()

    fun translator(): Translator = ExApplication.translator()

    /** The activity screens are opened from. */
    fun navigator(): Activity = this

    /**
     * Read from the app component on every call; the same applies to dataCache.
     */
    fun loginTracker() = ExApplication.appComponent().loginTracker

    fun dataCache() = ExApplication.appComponent().dataCache

    fun overlayController() = overlayController

    fun sendPageClose() {
        // Only writes a debug log line under the BaseActivity tag.
        Log.d("BaseActivity", "page close: $screenName")
    }

    /** Shows the title bar with [title] above the empty `formContainer`. */
    fun setTitleBar(title: String) {
        // setContentView replaces whatever this activity showed before.
        setContentView(R.layout.activity_title_bar)
        setTitle(title)
    }

    fun setContentWithTitle(title: String, view: View) {
        setTitleBar(title)
        // Relies on activity_title_bar holding a FrameLayout with the formContainer id; without
        // one, findViewById gives null and this throws. addView also throws if view already has a
        // parent.
        findViewById<FrameLayout>(ViewIds.formContainer).addView(view)
    }
}
