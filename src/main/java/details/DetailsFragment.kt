/*
 * Builds the details page in code as a scroll view around a vertical column of the header view, a
 * season tab row, the episode row and the related row, after filling the target's dependencies
 * from the component. Once the view exists it observes the view model's asset, episode, button,
 * rent, reminder and recording data and redraws the header on any change, while flows redraw the
 * seasons and the related assets. The asset from the arguments is switched to last, after every
 * observer and collector is registered. User actions on the header, the rows and the download
 * sheet come back through the callback interfaces and go to the view model, mostly inside
 * coroutines.
 */
package details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.adapter.ItemData
import app.dialog.DialogHelper
import app.download.sheet.AssetRowView
import app.download.sheet.DetailsView
import app.download.sheet.DownloadBottomSheet
import app.download.sheet.SeasonClickListener
import app.download.sheet.SeasonSelectorViewHolder
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.tvapi.details.DetailsTarget
import assetbutton.DetailsViewModel
import detailsaction.DetailsActionModel
import kotlinx.coroutines.launch
import rent.RentResultFailure
import seasons.SeasonData
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadNotification
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadUtils
import tv.norvator.download_to_go.exoplayer.model.assetId

/**
 * The details page of an asset: its header with the main button, the seasons and episodes of a
 * series and the related assets, from the asset handed in.
 */
@UnstableApi
class DetailsFragment : Fragment(), DetailsTarget.Callback, SeasonClickListener, AssetRowView.RowCallback,
    DownloadBottomSheet.DownloadActionCallback {
    /**
     * Lazy because requireActivity only works once the fragment is attached; it is first read by
     * the viewModels factory or by onCreateView.
     */
    private val component by lazy { DetailsComponent(requireActivity().application) }
    /**
     * The factory comes from the component, so the first read of viewModel also builds the
     * component.
     */
    override val viewModel: DetailsViewModel by viewModels { component.viewModelFactory }
    /**
     * Its fields stay null until component.inject(target) runs in onCreateView, so every `!!` read
     * below needs that call to have happened first.
     */
    private val target = DetailsTarget()
    /**
     * Set by setLoading and reported back by isTrailerLoading; nothing else on this page reads it.
     */
    private var loading = false
    private var detailsView: DetailsView? = null
    private var seasonSelector: SeasonSelectorViewHolder? = null
    private var episodesRow: AssetRowView? = null
    private var relatedRow: AssetRowView? = null
    /**
     * An index into the episode rows, one row a season; bindSeasons clamps it into range each time
     * it runs.
     */
    private var selectedSeason = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Has to run before the DetailsView below reads the target's translator, collector,
        // permission manager, flavor constants and prefs.
        component.inject(target)
        detailsView = DetailsView(target.translator!!, this, target.assetDataCollector!!, target.permissionManager!!,
            target.flavorConstants!!, DetailsActionModel(target.sharedPrefs!!.isLoggedIn()), requireContext())
        val page = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        seasonSelector = SeasonSelectorViewHolder(page, target.translator!!)
        episodesRow = AssetRowView(target.seriesVodSubtitle!!, requireContext())
        relatedRow = AssetRowView(target.seriesVodSubtitle!!, requireContext())
        // The order added is the order on screen, from top to bottom.
        listOf(detailsView, seasonSelector!!.itemView, episodesRow, relatedRow).forEach { page.addView(it) }
        return ScrollView(requireContext()).apply { addView(page) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.detailsPageId = PAGE_ID
        viewModel.initPvr(PAGE_ID)
        viewModel.loadBookmarks()
        // All six sources call the same bind, which reads every value again, so the header always
        // shows the latest combination, whichever of them changed.
        listOf(viewModel.getCurrentAsset(), viewModel.episode, viewModel.buttonModel, viewModel.rentModel, viewModel.getReminders(),
            viewModel.getRecordedAssets()).forEach { it.observe(viewLifecycleOwner) { bind() } }
        viewModel.getNotification().observe(viewLifecycleOwner) { notice(it) }
        // Collected in the view lifecycle's scope, so collection stops when the view is destroyed
        // and starts again with a new view.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.downloadNotificationEvent.collect { onDownloadRefused(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.getEpisodeRows().collect { bindSeasons(it) } }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the first related row is shown; an empty list gives null, and bindRow then
            // hides the row.
            viewModel.getRelatedRows().collect { rows -> bindRow(relatedRow, rows.firstOrNull()) }
        }
        // Only newInstance puts this argument; if it is missing, the cast of null to
        // CurrentAssetInfo throws.
        viewModel.switchAsset(requireArguments().getSerializable(ARG_ASSET) as CurrentAssetInfo, false)
    }

    private fun bind() {
        // With no current asset, the header is left as it was.
        val asset = viewModel.currentAssetItem() ?: return
        val episode = viewModel.episode.value
        // Season numbers come from the episode assets: seasons "2", "1", "2" and "x" give [1, 2],
        // and any asset that isn't an EpisodeAsset is skipped.
        val seasons = viewModel.getEpisodeRows().value.flatMap { it.nextAssetsModel.assets }
            .mapNotNull { (it as? EpisodeAsset)?.seriesSeason?.toIntOrNull() }.distinct().sorted()
        // Markers are looked up by the selected episode's id when there is one, else by the
        // asset's id.
        detailsView?.bind(DetailsItem(asset, episode, viewModel.rentModel.value?.get(), viewModel.buttonModel.value,
            viewModel.getAssetsWithMarkers().value?.get((episode ?: asset).id), viewModel.poster.value?.url, seasons), null)
    }

    private fun bindRow(view: AssetRowView?, row: DetailsAssetRow?) {
        // A null row hides the view; a row is bound only when there is one.
        view?.visibility = if (row == null) View.GONE else View.VISIBLE
        row?.let { view?.bind(it, this, null) }
    }

    /** One tab a season; the selected season's episodes below. */
    private fun bindSeasons(rows: List<DetailsAssetRow>) {
        // Clamps to the last row: with 3 rows, 5 becomes 2; with no rows, the upper bound is -1
        // raised to 0, so the index becomes 0.
        selectedSeason = selectedSeason.coerceIn(0, (rows.size - 1).coerceAtLeast(0))
        // A single season needs no tabs.
        seasonSelector?.itemView?.visibility = if (rows.size > 1) View.VISIBLE else View.GONE
        // Each tab label is the row title with the translated short season word removed from its
        // start; a null title becomes an empty label.
        seasonSelector?.bind(ItemData(SeasonData(rows.map { it.title.orEmpty().removePrefix(target.translator!!.translate("sg.ui.season.short")) },
            selectedSeason)), this, null)
        // getOrNull gives null for an empty list, which hides the episode row.
        bindRow(episodesRow, rows.getOrNull(selectedSeason))
    }

    override fun onSeasonSelected(position: Int) {
        // The position is not checked here; bindSeasons clamps it before use.
        selectedSeason = position
        bindSeasons(viewModel.getEpisodeRows().value)
    }

    override fun getSpanCount(): Int = 2

    /**
     * The view model loads the next part of the row and then runs doAfterLoad.
     */
    override fun loadNextRelated(row: DetailsAssetRow, doAfterLoad: () -> Unit) = viewModel.loadRelatedRow(row, doAfterLoad)

    private fun notice(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    /**
     * This page shows no poster and no trailer, so both calls do nothing.
     */
    override fun setPosterVisible(visible: Boolean) = Unit

    override fun setTrailerActive(active: Boolean) = Unit

    override fun onMoreInfo(item: DetailsItem) {
        // The title is the selected episode's when there is one; the genres come from the main
        // asset.
        AlertDialog.Builder(requireContext()).setTitle((item.episode ?: item.shortAsset).title)
            .setMessage(item.shortAsset.genres?.joinToString(", ")).show()
    }

    override fun setTitle(title: String?) {
        activity?.title = title
    }

    override fun isTrailerLoading(): Boolean = loading

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun onRentClick(rentModel: RentModel) {
        // Runs in the fragment's scope rather than the view's, so the rent completes even if the
        // view is recreated.
        lifecycleScope.launch {
            val result = viewModel.rentAsset(requireContext(), rentModel)
            // The server's message is shown when it has one, else the translated failure text.
            if (result is RentResultFailure) notice(result.message ?: target.translator!!.translate("sg.ui.rent.failed"))
        }
    }

    override fun onBookmarkClick() {
        // The selected episode is bookmarked before the main asset; a null bookmark list counts as
        // empty, so the click adds.
        val asset = viewModel.episode.value ?: viewModel.currentAssetItem() ?: return
        if (viewModel.getBookmarks().value.orEmpty().any { it.id == asset.id }) viewModel.removeBookmark(asset, PAGE_ID)
        else viewModel.addBookmark(asset, PAGE_ID)
    }

    /** Plays what the page shows when the user may: entitled, and past the parental check. */
    override fun onMainButtonClick() {
        // Does nothing until the current asset has been loaded.
        val info = viewModel.getCurrentAsset().value?.get() ?: return
        val asset = viewModel.episode.value ?: info.asset
        lifecycleScope.launch {
            // Entitlement is checked first, so the parental PIN is only asked about for an asset
            // the user may play.
            when {
                // checkProvision picks between the upsell text and the sign-up text.
                !viewModel.isEntitledToPlay(asset) -> notice(target.translator!!.translate(
                    if (viewModel.checkProvision()) "sg.ui.upsell.subscribe" else "sg.ui.signup.subscribe"))
                !viewModel.checkParentalPin(asset) -> notice(target.translator!!.translate("sg.ui.parental.pin_required"))
                else -> viewModel.playCurrentAsset(info, PlayerStartingPoint.AUTOSTART)
            }
        }
    }

    /** Starts the asset's download, or opens the sheet of the download it has. */
    override fun onDownloadClick(asset: ShortAsset) {
        lifecycleScope.launch {
            // Matches on asset id; when fetchDownloads has no data, no download is found and a new
            // one starts.
            val download = viewModel.fetchDownloads().data?.find { it.assetId() == asset.id }
            // Uses the first stored bitrate; an empty bitrate list throws NoSuchElementException.
            if (download == null) viewModel.startDownload(asset, target.sharedPrefs!!.d2gBitrates.first(), PAGE_ID)
            else DownloadBottomSheet(PAGE_ID, DownloadItem(download), this@DetailsFragment, osdState(download))
                .show(parentFragmentManager, DOWNLOAD_SHEET)
        }
    }

    /**
     * The sheet's state follows the download state: COMPLETED and EXPIRED get their own states,
     * DOWNLOADING and PAUSED show progress, and every other state counts as waiting.
     */
    private fun osdState(download: DownloadRecord): DownloadBottomSheet.DownloadOsdState {
        val title = DownloadUtils.title(download).orEmpty()
        return when (download.state) {
            DownloadState.COMPLETED -> DownloadBottomSheet.DownloadOsdState.DownloadedOsd(title)
            DownloadState.EXPIRED -> DownloadBottomSheet.DownloadOsdState.ExpiredOsd(title)
            DownloadState.DOWNLOADING, DownloadState.PAUSED ->
                DownloadBottomSheet.DownloadOsdState.InProgressOsd(title, viewModel.getDownloadProgress(download.id))
            else -> DownloadBottomSheet.DownloadOsdState.WaitingOsd(title)
        }
    }

    /** A download the engine refused or stopped: its dialog on mobile data with Wi-Fi only or a full storage, else its message. */
    private fun onDownloadRefused(notification: DownloadNotification) {
        // Kinds with no dialog show the notification's message, if it has one.
        when (notification.kind) {
            DownloadNotification.Kind.BLOCKED_ON_MOBILE -> DialogHelper.showCellularDialog(requireContext())
            DownloadNotification.Kind.STORAGE_FULL -> DialogHelper.createStorageFullDialog(requireContext()).show()
            else -> notification.message?.let(::notice)
        }
    }

    /** The sheet's details row stays hidden on this page, which shows the details. */
    override fun onDetails(download: DownloadItem) = Unit

    override fun onWatch(download: DownloadItem) {
        // Needs the current asset info, which the player is given along with the downloaded asset.
        val info = viewModel.getCurrentAsset().value?.get() ?: return
        // The asset is loaded by the download's asset id, then played from the start point
        // AUTOSTART.
        viewModel.loadAssetById(download.download().assetId()) { viewModel.playAsset(it, info, PlayerStartingPoint.AUTOSTART) }
    }

    override fun onCancel(downloadId: String) {
        // removeDownload suspends, so it runs in a coroutine; pause, resume and retry are plain
        // calls.
        lifecycleScope.launch { viewModel.removeDownload(downloadId) }
    }

    override fun onPause(downloadId: String) = viewModel.pauseDownload(downloadId)

    override fun onResume(downloadId: String) = viewModel.resumeDownload(downloadId)

    override fun onRetry(download: DownloadRecord) = viewModel.refreshDownload(download)

    override fun startActivity(intent: Intent) = super.startActivity(intent)

    companion object {
        private const val ARG_ASSET = "asset"
        // Passed to the view model as the page id on bookmarks, downloads and PVR.
        const val PAGE_ID = "details"
        // The fragment-manager tag of the download sheet.
        const val DOWNLOAD_SHEET = "download"

        // Puts the asset under ARG_ASSET, where onViewCreated reads it back.
        fun newInstance(info: CurrentAssetInfo) = DetailsFragment().apply { arguments = Bundle().apply { putSerializable(ARG_ASSET, info) } }
    }
}
