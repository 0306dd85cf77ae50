/*
 * Binds the header cell of a discovery row inside a StaggeredGridLayoutManager: pre-title, title,
 * description and a "more" button. Layout params are replaced on every bind. On compact screens
 * the header spans the full width; otherwise it is sized like one asset cell. The button text
 * comes from the translator, and a click is routed to the row's listener, which may resolve to
 * null so that the click does nothing.
 */
package app.discovery.row

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapter.BaseViewHolder
import app.adapter.ItemData
import app.device.ScreenInfo
import app.di.LayoutIds
import app.di.ViewIds
import app.helper.itemSpacing
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import extensions.setTextOrGone as bindText
import extensions.inflate
import account.Translator
import com.google.android.material.button.MaterialButton
import discovery.AssetsItemSizeFinder

class DiscoveryRowViewHolder(
    private val translator: Translator,
    private val assetsItemSizeFinder: AssetsItemSizeFinder,
    parent: ViewGroup
) : BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, Any>(parent.inflate(LayoutIds.discoveryRow)) {

    private val preTitle: TextView? = itemView.findViewById(ViewIds.preTitle)
    private val title: TextView? = itemView.findViewById(ViewIds.title)
    private val description: TextView? = itemView.findViewById(ViewIds.description)
    private val moreButton: MaterialButton? = itemView.findViewById(ViewIds.moreButton)

    override fun bind(itemData: ItemData<DiscoveryRowData<DiscoveryRow>>, callback: Any, payloads: List<Bundle>?) {
        val context = this.context
        // Layout params are set before the null-data return, so the cell is sized even when the
        // row has no data.
        if (ScreenInfo.isCompact(context)) {
            itemView.layoutParams =
                StaggeredGridLayoutManager.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    isFullSpan = true
                }
        } else {
            // Item size plus spacing: an item width of 300 with spacing 16 gives a width of 316.
            itemView.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                assetsItemSizeFinder.itemWidth() + context.itemSpacing(),
                assetsItemSizeFinder.itemHeight() + context.itemSpacing(),
            ).apply {
                isFullSpan = false
            }
        }


        val discoveryRowData = itemData.item
        // With no row data the method returns here, so the texts and button keep whatever an
        // earlier bind set.
        val row = discoveryRowData.data ?: return

        title?.run { bindText(row.title) }
        preTitle?.run { bindText(row.preTitle) }
        description?.run { bindText(row.desc) }
        moreButton?.run {
            // When no "more" is configured the button is GONE, yet its text and click listener are
            // still set below.
            visibility = if (row.isMoreConfigured) View.VISIBLE else View.GONE

            val translationIdentifier = if (row.isMoreConfigured) {
                // Fallback order is label, then title, then a fixed key; whichever value wins is
                // passed to the translator as an identifier.
                row.discoveryRowMore?.label ?: row.discoveryRowMore?.title ?: "sg.ui.action.all"
            } else {
                "sg.ui.action.discover"
            }

            text = translator.translate(translationIdentifier)
            // Inside run, this is the button, which is passed as the view argument.
            setOnClickListener {
                this@DiscoveryRowViewHolder.onMoreClick(row, discoveryRowData, this)
            }
        }
    }

    /**
     * A configured "more" calls onShowMoreClick with a null second argument; otherwise
     * onRowMoreClick gets only the row.
     */
    private fun onMoreClick(row: DiscoveryRow, discoveryRow: DiscoveryRowData<DiscoveryRow>, view: View) {
        when {
            row.isMoreConfigured -> discoveryRow.listener.get()?.onShowMoreClick(row, null)
            else -> discoveryRow.listener.get()?.onRowMoreClick(row)
        }
    }

    companion object Factory
}
