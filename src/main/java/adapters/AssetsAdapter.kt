/*
 * RecyclerView adapter for a row of assets, whose items are plain TextViews sized to the finder's
 * item width. submitAssets replaces the whole list and redraws every row. Binding writes the
 * asset's title and the subtitle source's line for it, skipping whichever is null, then reports
 * the position to the item-bound listener. The grouping, playlist and deletable flags are only
 * stored here, for other code to read.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import discovery.AssetsItemSizeFinder
import subtitles.SeriesVodSubtitleSource

/** The tiles of a row: each asset's title, and for episodes their season and number. */
class AssetsAdapter(
    private val adapterType: AdapterType,
    private val sizeFinder: AssetsItemSizeFinder,
    private val sectionTitle: String?,
    private val renderType: RenderType,
    private val seriesVodSubtitleProvider: SeriesVodSubtitleSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var assets: List<ShortAsset> = emptyList()
    /**
     * Defaults to a no-op, so binding works before any listener is set.
     */
    private var onItemBound: (Int) -> Unit = {}
    var isSeriesGrouped = false
        private set
    var playlist: String? = null
        private set
    var isDeletable = false
        private set

    fun setSeriesGrouped(grouped: Boolean) {
        isSeriesGrouped = grouped
    }

    fun setPlaylist(playlist: String?) {
        this.playlist = playlist
    }

    fun setDeletable(deletable: Boolean) {
        isDeletable = deletable
    }

    fun submitAssets(assets: List<ShortAsset>) {
        this.assets = assets
        // notifyDataSetChanged rebinds every visible row, since no diff is computed.
        notifyDataSetChanged()
    }

    fun setOnItemBoundListener(listener: (Int) -> Unit) {
        onItemBound = listener
    }

    override fun getItemCount(): Int = assets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            // The width comes from the size finder, and the height wraps the text.
            layoutParams = ViewGroup.LayoutParams(sizeFinder.itemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val asset = assets[position]
        (holder.itemView as TextView).text = listOfNotNull(asset.title, seriesVodSubtitleProvider.subtitle(asset)).joinToString("\n")
        // Runs after the text is set, on every bind, so a position can be reported again when it
        // scrolls back into view.
        onItemBound(position)
    }
}
