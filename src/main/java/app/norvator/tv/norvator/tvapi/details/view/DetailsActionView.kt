/*
 * setup must run before bind: it stores the translator and callback that bind reads, and without
 * the callback bind does nothing. bind can run again for new items or changed reminder and
 * recording states, recomputing each button's visibility and text from the view model's current
 * values; it does not observe them.
 */
package app.norvator.tv.norvator.tvapi.details.view

import account.PermissionManager
import account.Translator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.tvapi.details.DetailsTarget
import app.pvr.PvrVariant
import com.google.android.material.button.MaterialButton
import common.canShowRecordingOptions
import common.isSeries
import detailsaction.DetailsActionModel
import flavor.FlavorConstants
import pvr.NpvrFeature

/**
 * The row of actions under the details header: bookmark (while signed in), a reminder for a
 * broadcast, its recording when the network recorder is on, and the download of a film or episode
 * when the user may download.
 */
@UnstableApi
class DetailsActionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * The buttons are added in this order when the view is built, which fixes their order in the
     * row; download starts hidden until bind decides.
     */
    private val bookmark = MaterialButton(context).also { addView(it) }
    private val reminder = MaterialButton(context).also { addView(it) }
    private val record = MaterialButton(context).also { addView(it) }
    private val download = MaterialButton(context).also { it.visibility = GONE; addView(it) }
    private var translator: Translator? = null
    private var callback: DetailsTarget.Callback? = null

    fun setup(model: DetailsActionModel, translator: Translator, permissionManager: PermissionManager, flavorConstants: FlavorConstants,
              callback: DetailsTarget.Callback, showBookmark: Boolean) {
        this.translator = translator
        this.callback = callback
        bookmark.text = translator.translate("sg.ui.action.bookmark")
        // Bookmark shows only when the caller allows it and the user is logged in; bind never
        // changes it.
        bookmark.visibility = if (showBookmark && model.isLoggedIn) VISIBLE else GONE
        bookmark.setOnClickListener { callback.onBookmarkClick() }
        download.text = translator.translate("sg.ui.action.download")
    }

    fun bind(item: DetailsItem) {
        val viewModel = callback?.viewModel ?: return
        // The item's episode takes precedence over its short asset for every button.
        val asset = item.episode ?: item.shortAsset
        // Reminder state is read once from the current value; a null value counts as no reminders.
        val reminded = viewModel.getReminders().value.orEmpty().contains(asset.id)
        reminder.visibility = if (asset is PastAsset) VISIBLE else GONE
        reminder.text = translator?.translate(if (reminded) "sg.ui.action.reminder.remove" else "sg.ui.action.reminder.add")
        reminder.setOnClickListener { viewModel.toggleReminder(asset, viewModel.detailsPageId) }
        // Recording counts only when this id's entry says it is recording; no entry means not
        // recording.
        val recording = viewModel.getRecordedAssets().value?.get(asset.id)?.isRecording == true
        record.visibility = if (NpvrFeature.isEnabled(viewModel.flavorConstants, viewModel.sharedPrefs) &&
            asset.canShowRecordingOptions(PvrVariant.NPVR)) VISIBLE else GONE
        record.text = translator?.translate(if (recording) "sg.ui.action.record.remove" else "sg.ui.action.record")
        record.setOnClickListener { viewModel.removeRecording(asset) }
        // Download needs both view model flags, a ShortVod and a non-series asset; e.g. a series'
        // ShortVod stays hidden.
        download.visibility = if (viewModel.isDownloadsEnabled() && viewModel.isDownloadEnabled() && asset is ShortVod && !asset.isSeries())
            VISIBLE else GONE
        download.setOnClickListener { callback?.onDownloadClick(asset) }
    }
}
