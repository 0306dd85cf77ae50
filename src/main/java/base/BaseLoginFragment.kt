/*
 * A fragment base for the login screens. Subclasses override the open members, and the base
 * applies them in onCreateView and onViewCreated.
 */
package base

import account.Translator
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.analytics2.AnalyticsEvents
import app.analytics2.EventSource
import app.analytics2.TrackerAnalyticsEvents
import app.norvator.tv.norvator.ExApplication
import data.Engagement

/**
 * The login screens' fragment base: it shows the layout a screen names, puts the screen's title
 * and toolbar icon on the host's title bar, and hands out the translator and the analytics hooks.
 */
open class BaseLoginFragment : Fragment() {
    /**
     * With a null layout, onCreateView returns no view; onViewCreated then never runs, so no title
     * or icon is set.
     */
    open val layoutId: Int? get() = null

    open val analyticsScreenName: String get() = javaClass.simpleName

    open val title: String get() = ""

    /** The name this screen's analytics events carry. */
    open val eventName: String? get() = analyticsScreenName

    val engagement: Engagement get() = ExApplication.dataProvider().engagement()

    /**
     * Built on first use and then kept for the life of this fragment instance.
     */
    val analyticsEvents: AnalyticsEvents by lazy { TrackerAnalyticsEvents(Analytics.tracker()) }

    fun strings(): Translator = ExApplication.translator()

    /**
     * Null unless the subclass itself implements EventSource.
     */
    fun eventSource(): EventSource? = this as? EventSource

    open fun configureToolbar() {}

    open fun getToolbarIcon(): Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        layoutId?.let { inflater.inflate(it, container, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation and sets an empty title unless title is overridden.
        requireActivity().title = title
        // Applies only when the host is an AppCompatActivity with an action bar; otherwise it is
        // skipped without error.
        getToolbarIcon()?.let { (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(it) }
        // Runs last, so a subclass's toolbar changes override the title and icon set above.
        configureToolbar()
    }
}
