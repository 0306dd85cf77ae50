/*
 * Builds a horizontal strip of season tabs inside a list item, marks the selected tab and scrolls
 * it into view. bind removes old tabs, creates one text tab per season with its index as the click
 * position, and forwards clicks to the SeasonClickListener. diffFinder yields a payload key only
 * when the selected index changes. Scrolling waits for a finished layout, since tab positions and
 * widths are not known before that.
 */
package app.download.sheet

import account.Translator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import app.di.LayoutIds
import app.di.StyleIds
import app.di.ViewIds
import holders.BaseViewHolder
import holders.ItemData
import seasons.SeasonData
import views.inflate
import views.setTextStyle

class SeasonSelectorViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
) : BaseViewHolder<ItemData<SeasonData>, SeasonClickListener>(
    parent.inflate(LayoutIds.seasonSelector)
) {

    companion object {
        private const val KEY_SELECTED_SEASON = "key_selected_season"

        /**
         * Returns an empty bundle when the selection is unchanged, even if the season list
         * differs; moving the selection from 0 to 2 puts 2 under KEY_SELECTED_SEASON.
         */
        val diffFinder: (SeasonData, SeasonData) -> Bundle = { old, new ->
            Bundle().apply {
                if (old.selectedIndex != new.selectedIndex)
                    putInt(KEY_SELECTED_SEASON, new.selectedIndex)
            }
        }
    }

    /**
     * Read once when the holder is created and used as the threshold for scrolling.
     */
    val screenWidth: Int = itemView.context.resources.displayMetrics.widthPixels
    private val seasonItemsLayout = itemView.findViewById<LinearLayout>(ViewIds.seasonItems)
    private val scrollView = itemView.findViewById<HorizontalScrollView>(ViewIds.seasonsScroll)
    private val episodesInfo = itemView.findViewById<TextView>(ViewIds.episodesInfo)

    private fun createSeasonView(
        season: String,
        isSeasonSelected: Boolean,
        position: Int,
        callback: SeasonClickListener,
    ): TextView =
        AppCompatTextView(ContextThemeWrapper(context, StyleIds.seasonTab))
            .apply {
                // The id comes from the label's hash, so two seasons with the same label get the
                // same id.
                id = season.hashCode()

                setTextStyle(StyleIds.seasonTab)

                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )

                // The translated short prefix is joined directly to the season string, with no
                // separator added.
                text = translator.translate("sg.ui.season.short") + season
                isSelected = isSeasonSelected

                setOnClickListener { onSeasonClicked(callback, position, it) }
            }

    /**
     * Only the tab's position reaches the listener; a tab's selected state is set in bind, not
     * here.
     */
    private fun onSeasonClicked(
        callback: SeasonClickListener,
        position: Int,
        clickedSeason: View,
    ) {
        callback.onSeasonSelected(position)
    }

    private fun clearSeasonViews() {
        seasonItemsLayout?.run {
            // Walks from the end so that removing a child does not shift the indexes still to
            // visit; children that are not TextViews stay.
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i)

                if (child is TextView) {
                    removeView(child)
                }
            }
        }
    }

    override fun bind(
        itemData: ItemData<SeasonData>,
        callback: SeasonClickListener,
        payloads: List<Bundle>?,
    ) {
        // Clear previous season views
        clearSeasonViews()

        // Add a view for each season to the layout
        val currentSelected = itemData.data.selectedIndex

        itemData.data.seasons.forEachIndexed { i, season ->
            val seasonView = createSeasonView(season, isSeasonSelected = i == currentSelected, i, callback)
            seasonItemsLayout?.addView(seasonView)
        }

        episodesInfo?.run {
            text = translator.translateFormatted("sg.ui.season.number_episodes", itemData.data.seasons.size)
            // The episode count text is set, but this view is always hidden here.
            visibility = View.GONE
        }

        // With layout done and none pending, tab positions are valid and the scroll runs at once;
        // otherwise it waits for the next layout pass.
        if (seasonItemsLayout.isLaidOut && !seasonItemsLayout.isLayoutRequested) {
            // getChildAt returns null for an out-of-range selectedIndex, in which case no scroll
            // happens.
            seasonItemsLayout.getChildAt(currentSelected)?.let { scrollSeasonHorizontally(it) }
        } else {
            seasonItemsLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removed on its first call so each bind scrolls once and listeners do not
                    // pile up across rebinds.
                    v.removeOnLayoutChangeListener(this)
                    seasonItemsLayout.getChildAt(currentSelected)?.let {
                        scrollSeasonHorizontally(it)
                    }
                }
            })
        }
    }

    private fun scrollSeasonHorizontally(seasonView: View) {
        // Targets the tab's right edge. For example, x=900 and width=200 give 1100; with a 1080 px
        // screen this scrolls so that the edge meets the viewport's right end, at 1100 - 1080 = 20
        // for a full-width viewport.
        val scrollPosition = seasonView.x.toInt() + seasonView.width

        // Only scroll when the selected view ends beyond the screen width
        if (scrollPosition >= screenWidth) {
            scrollView.scrollTo(scrollPosition - scrollView.width, 0)
        }
    }

    interface SeasonClickListener {
        fun onSeasonSelected(position: Int)
    }
}

typealias SeasonClickListener = SeasonSelectorViewHolder.SeasonClickListener
