/*
 * Hosts the feedback form inside formContainer and closes when a local broadcast asks it to.
 * onCreate sets the title, raises the container's bottom margin by the action bar height, and adds
 * a hidden, centered progress bar. It then registers the close receiver and finally passes the
 * activity and shared preferences to UsabillaInitializer. The receiver stays registered from
 * onCreate until onDestroy removes it.
 */
package app.norvator.tv.norvator.settings.usabilla_forms

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.norvator.tv.norvator.ExApplication
import b.UsabillaInitializer
import app.di.ViewIds
import base.BaseActivity
import k.UsabillaCloseReceiver
import nl.streamgroup.telesat.R
import u3.UsabillaFormView

class UsabillaFormActivity : BaseActivity(), UsabillaFormView {

    override val screenName = "usabilla_feedback_page"

    /**
     * Finishes this activity when a broadcast matching closerFilter arrives.
     */
    private val usabillaCloser: BroadcastReceiver = UsabillaCloseReceiver { finish() }

    private val FORM_FRAGMENT_TAG = "formFragmentTag"
    private val USABILLA_CLOSE_FORM_INTENT = "com.usabilla.closeForm"
    private val DEBUG_NO_ID_ERROR_MESSAGE = "Form Id isn't set in settings"
    /**
     * Matches only intents whose action is USABILLA_CLOSE_FORM_INTENT.
     */
    private val closerFilter = IntentFilter(USABILLA_CLOSE_FORM_INTENT)

    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleBar(languageHelper.translate("sg.ui.notification.feedback.title"))
        adjustBottomMargin()
        addProgressBar()
        registerCloser()
        addFormFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterCloser()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun adjustBottomMargin() {
        val formContainer = findViewById<FrameLayout>(ViewIds.formContainer)
        // The cast throws unless formContainer's parent is a CoordinatorLayout.
        val params = formContainer.layoutParams as CoordinatorLayout.LayoutParams
        params.bottomMargin = calculateToolbarHeight()
    }

    private fun calculateToolbarHeight(): Int {
        // Returns 0 when the theme doesn't resolve actionBarSize; otherwise it converts the
        // dimension to pixels, so 56dp at density 2.0 gives 112.
        val tv = TypedValue()
        var actionBarHeight = 0
        if (theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
        }
        return actionBarHeight
    }

    private fun addProgressBar() {
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleLarge).apply {
            // The progress bar starts hidden; this method only creates it and adds it to the
            // container.
            visibility = View.GONE
        }
        progressBar.layoutParams =
            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        findViewById<FrameLayout>(ViewIds.formContainer).addView(progressBar)
    }

    private fun registerCloser() {
        // Registered before the form is added, so a close broadcast is caught from the start of
        // the form's life.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(usabillaCloser, closerFilter)
    }

    private fun unregisterCloser() {
        // Must pass the same receiver instance that registerCloser registered.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(usabillaCloser)
    }

    private fun addFormFragment() {
        // Skips initialization when a fragment with this tag already exists, as happens when the
        // fragment manager restores it after the activity is recreated.
        if (supportFragmentManager.findFragmentByTag(FORM_FRAGMENT_TAG) == null) {
            ExApplication.dataProvider.sharedPrefs().also {
                UsabillaInitializer.initialize(
                    this,
                    it,
                    getFormId(),
                    this
                )
            }
        }
    }

}
