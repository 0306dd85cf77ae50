/*
 * Renders the header of a details screen for one DetailsItem and drives an optional muted trailer
 * preview in place of the poster. bind is the entry point: it fills the title, description,
 * metadata line, credits, poster, buttons and progress indicator, then starts a delayed job that
 * loads and plays the trailer. Playback state lives in the callback's viewModel and its player.
 * Collectors started from init update the play/pause icon, stop playback, or retry once after an
 * HTTP error. A scroll listener added at the end of each bind pauses or resumes the trailer as it
 * leaves or enters the screen.
 */
package app.download.sheet

import account.PermissionManager
import account.Translator
import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import app.di.AppColorIds
import app.di.DrawableIds
import app.di.LayoutIds
import app.di.StyleIds
import app.di.ViewIds
import app.dialog.AssetDataCollector
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.getIconAndPickQuality
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.tvapi.details.DetailsTarget
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import assetutils.DescriptionText
import assetutils.appendIconLabels
import assetutils.appendLabelIcons
import assetutils.audioIcon
import assetutils.durationText
import assetutils.episodeTitle
import assetutils.hasTrailer
import assetutils.isLiveStream
import assetutils.labelIconCount
import assetutils.languageIcon
import assetutils.ratingIcon
import assetutils.subtitleIcon
import assetutils.withPlaybackPosition
import clicks.onClick
import com.google.android.material.button.MaterialButton
import common.AssetLabels
import common.LifecycleScopes
import flavor.FlavorConstants
import contextutils.createPlayerIntent
import contextutils.getAccentColor
import contextutils.isAllCaps
import contextutils.resolveTypeface
import credits.CreditText
import design.AttrIds
import values.Dimens
import detailsaction.DetailsActionModel
import device.DeviceInfo
import extensions.AssetUtils
import extensions.Placeholders
import extensions.applyDefaults
import extensions.applyTextStyle
import extensions.crossFade
import extensions.inflateInto
import extensions.isOnScreen
import extensions.setMargins
import extensions.setProgress
import extensions.setTextOrHide
import imageloading.ImageRequestFactory
import imageloading.loadImageWithoutFallback
import imageloading.withScaleType
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import overlays.OverlayUrls
import colors.ColorIds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import playerutils.setMuted
import transforms.ColorFilterTransform
import tv.norvator.norvator_components.FontIconDrawable
import tv.norvator.norvator_components.FontImageView
import java.util.concurrent.TimeUnit

@UnstableApi
class DetailsView @JvmOverloads constructor(
    private val translator: Translator,
    private val callback: DetailsTarget.Callback,
    private val assetDataCollector: AssetDataCollector,
    permissionManager: PermissionManager,
    flavorConstants: FlavorConstants,
    detailsActionModel: DetailsActionModel,
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * View references filled once by bindViews. Each stays null if the inflated layout lacks that
     * id, which is why every use goes through a safe call.
     */
    private var actionView: DetailsActionView? = null
    private var availability: TextView? = null
    private var blurredBackground: AppCompatImageView? = null
    private var creditsContainer: LinearLayout? = null
    private var description: AppCompatTextView? = null
    private var detailsTitleContainer: ConstraintLayout? = null
    private var editorialPhrase: TextView? = null
    private var mainButton: MaterialButton? = null
    private var mainButtonLayout: ConstraintLayout? = null
    private var mainButtonSubtitle: TextView? = null
    private var moreButton: MaterialButton? = null
    private var ownerIcon: ImageView? = null
    private var posterContainer: ImageView? = null
    /**
     * Unlike the other views, progressbar, progressbarIndicator and progressbarText are reassigned
     * on every bind by setProgressIndicatorLayout, because live and on-demand items use different
     * indicator layouts.
     */
    private var progressbar: ProgressBar? = null
    private var progressbarIndicator: LinearLayout? = null
    private var progressbarText: TextView? = null
    private var subButton: MaterialButton? = null
    private var subButtonLayout: ConstraintLayout? = null
    private var subButtonSubtitle: TextView? = null
    private var title: TextView? = null
    private var trailerIconsContainer: ConstraintLayout? = null
    private var trailerMuteButton: FontImageView? = null
    private var trailerPlayPauseButton: FontImageView? = null
    private var trailerPlayerView: ConstraintLayout? = null

    /**
     * Holds the delayed trailer job so the trailerMediaUrl collector can cancel it when that flow
     * emits null.
     */
    private var cancellableJobIfWentToPlayerActivity: Job? = null
    /**
     * lastTrailerAsset and lastMediaUrl are the source for the single retry in
     * playTrailerIfAvailable. loadTrailer sets them, and startTrailerPlayback and the retry itself
     * clear them.
     */
    private var lastTrailerAsset: ShortAsset? = null
    private var lastMediaUrl: MediaUrl? = null
    /**
     * Top margin of trailerIconsContainer as read the first time updateTrailerMargin runs; later
     * calls add the count to this cached value instead of to the already grown margin.
     */
    private var trailerIconsTopMargin: Int? = null
    /**
     * Kept as one instance so bind can remove exactly the listener that setPosterAndBackground
     * added.
     */
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }

    /**
     * The order matters: the layout must be inflated before bindViews looks up ids, and actionView
     * must be bound before setup is called on it.
     */
    init {
        applyDefaults(
            inflateInto(
                LayoutIds.detailsView,
                true,
            )
        )
        bindViews()
        actionView?.setup(
            detailsActionModel,
            translator,
            permissionManager,
            flavorConstants,
            callback,
            true
        )
        // With a padding of 16 px, the title container gets 16 on the left, top and right and 8 on
        // the bottom. The title keeps its vertical padding and only takes the horizontal padding.
        val padding = resources.getDimensionPixelSize(Dimens.paddingDefault)
        detailsTitleContainer?.setPadding(padding, padding, padding, padding / 2)
        title?.let { it.setPadding(padding, it.paddingTop, padding, it.paddingBottom) }
        // Started once per view instance, not per bind, so the four collectors never run twice.
        observeTrailerState()
    }

    /**
     * Both button layouts contain children with the same ids, so mainButton/subButton and their
     * subtitles are searched inside their own layout rather than from the root. The trailer
     * controls are likewise looked up inside trailerPlayerView, and their click listeners are
     * attached here once.
     */
    private fun bindViews() {
        detailsTitleContainer = findViewById(ViewIds.detailsTitleContainer)
        title = findViewById(ViewIds.title)
        posterContainer = findViewById(ViewIds.posterContainer)
        blurredBackground = findViewById(ViewIds.blurredBackground)
        description = findViewById(ViewIds.description)
        mainButtonLayout = findViewById(ViewIds.mainButtonLayout)
        subButtonLayout = findViewById(ViewIds.subButtonLayout)
        availability = findViewById(ViewIds.availability)
        editorialPhrase = findViewById(ViewIds.editorialPhrase)
        ownerIcon = findViewById(ViewIds.ownerIcon)
        actionView = findViewById(ViewIds.actionView)
        creditsContainer = findViewById(ViewIds.creditsContainer)
        moreButton = findViewById(ViewIds.moreButton)
        mainButton = mainButtonLayout?.findViewById(ViewIds.button)
        subButton = subButtonLayout?.findViewById(ViewIds.button)
        mainButtonSubtitle = mainButtonLayout?.findViewById(ViewIds.buttonSubtitle)
        subButtonSubtitle = subButtonLayout?.findViewById(ViewIds.buttonSubtitle)
        trailerPlayerView = findViewById(ViewIds.trailerPlayerView)
        trailerIconsContainer = findViewById(ViewIds.trailerIconsContainer)
        trailerMuteButton = trailerPlayerView?.findViewById<FontImageView>(ViewIds.trailerMuteButton)?.apply {
            setOnClickListener { toggleMute() }
        }
        trailerPlayPauseButton = trailerPlayerView?.findViewById<FontImageView>(ViewIds.trailerPlayPauseButton)?.apply {
            setOnClickListener { togglePlayPause() }
        }
    }

    /**
     * Runs on every scroll while the listener is registered. The poster is reported visible if
     * either the poster or the trailer view is on screen.
     */
    private fun onScrollChanged() {
        val trailerOnScreen = trailerPlayerView.isOnScreen()
        val alreadyPlaying = callback.viewModel.player.isPlaying

        callback.setPosterVisible(posterContainer.isOnScreen() || trailerOnScreen)

        // Acts only when visibility and play state disagree. If the trailer is on screen but not
        // playing, the trailer is marked inactive and playback resumes. If it is off screen but
        // playing, it is marked active and paused. In the two matching cases nothing is done.
        if ((trailerOnScreen && !alreadyPlaying) || (!trailerOnScreen && alreadyPlaying)) {
            onScreenVisibilityChanged(trailerOnScreen)
        }
    }

    /**
     * togglePlayPause is called without forcePause, so the direction depends only on
     * player.isPlaying at this moment.
     */
    private fun onScreenVisibilityChanged(trailerOnScreen: Boolean) {
        callback.setTrailerActive(!trailerOnScreen)
        togglePlayPause()
    }

    /**
     * Can be called repeatedly on the same view. detailsParamsAdapter only feeds the trailer icons
     * margin and may be null.
     */
    fun bind(detailsItem: DetailsItem, detailsParamsAdapter: ItemCounter?) {
        // Removed first so that setPosterAndBackground, which re-adds it at the end, never leaves
        // two registrations of the listener.
        viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        // Must run before setRentModel, whose progress handling uses the progressbar references
        // chosen here.
        setProgressIndicatorLayout(detailsItem)

        val asset: ShortAsset = detailsItem.shortAsset
        val shortEpisode: ShortAsset? = detailsItem.episode
        // The episode replaces the series asset for labels, description and duration only when the
        // button model asks for episode info and an episode exists. Title, metadata and trailer
        // still use the series asset.
        val selectedAsset = if (detailsItem.buttonModel?.showEpisodeInfo == true && shortEpisode != null) shortEpisode else asset

        actionView?.bind(detailsItem)
        bindAsset(asset, shortEpisode, AssetLabels.labelOf(selectedAsset))
        moreButton?.apply {
            text = translator.translate("sg.ui.content.moreinfo")
            setOnClickListener { callback.onMoreInfo(detailsItem) }
        }
        description?.let {
            it.setTextOrHide(
                DescriptionText.of(
                    selectedAsset,
                    context
                )
            )
        }
        setupRoleView(detailsItem)
        setupMetadata(asset, detailsItem, selectedAsset.durationText())
        setPosterAndBackground(detailsItem)

        setRentModel(detailsItem)

        // Uses the episode title when there is an episode that yields one, otherwise the asset
        // title.
        resolveDisplayTitle(shortEpisode)?.let {
            callback.setTitle(it)
        } ?: callback.setTitle(asset.title)

        // Tapping the trailer forces a pause and reads the current position and duration. It then
        // opens the full player for the same asset at that position, with AUTOSTART.
        trailerPlayerView?.setOnClickListener {
            val trailerPlayer = callback.viewModel.player
            togglePlayPause(true)
            val startingPoint = trailerPlayer.currentPosition
            val duration = trailerPlayer.duration

            context.createPlayerIntent(
                asset.withPlaybackPosition(startingPoint, duration),
                null,
                PlayerStartingPoint.AUTOSTART
            ).also(callback::startActivity)
        }
        startTrailerPlayback(asset, detailsParamsAdapter)

    }

    /**
     * Exactly one of the two indicator layouts ends up visible. The live one is used when
     * DetailsItemUtils reports a live stream, and the on-demand one otherwise.
     */
    private fun setProgressIndicatorLayout(detailsItem: DetailsItem) {
        val layout: LinearLayout?
        if (DetailsItemUtils.isLiveStream(detailsItem)) {
            findViewById<LinearLayout>(ViewIds.progressIndicatorVod)?.visibility = View.GONE
            layout = findViewById(ViewIds.progressIndicatorLive)
        } else {
            findViewById<LinearLayout>(ViewIds.progressIndicatorLive)?.visibility = View.GONE
            layout = findViewById(ViewIds.progressIndicatorVod)
        }
        progressbarIndicator = layout
        layout?.visibility = View.VISIBLE
        progressbar = progressbarIndicator?.findViewById(ViewIds.progressBar)
        progressbarText = progressbarIndicator?.findViewById(ViewIds.progressText)
    }

    /**
     * Does nothing when casting is not allowed or a trailer is already loading. Clearing the retry
     * state first keeps a later HTTP error from replaying the previous item's trailer.
     */
    private fun startTrailerPlayback(asset: ShortAsset, detailsParamsAdapter: ItemCounter?) {
        if (!callback.viewModel.isCastAllowed() || callback.isTrailerLoading()) return
        callback.setLoading(true)
        lastMediaUrl = null
        lastTrailerAsset = null

        updateTrailerMargin(detailsParamsAdapter)

        // Runs in the view's lifecycle scope, so it ends with that scope or through the stored
        // job.
        cancellableJobIfWentToPlayerActivity = LifecycleScopes.scopeOf(this).launch {
            // Checked inside the coroutine, so an active cast session or an asset without a
            // trailer ends the job before any delay.
            if (callback.viewModel.isCastActive() || !asset.hasTrailer()) return@launch
            val delaySeconds = callback.viewModel.sharedPrefs.trailerAutoplayDelay
            // The preference is in seconds and null means no wait. For example, 3 becomes 3000 ms.
            delay(TimeUnit.SECONDS.toMillis((delaySeconds ?: 0).toLong()))

            // A missing media URL ends the job silently, with no fallback.
            val mediaUrl = callback.viewModel.fetchMediaUrl(asset) ?: return@launch

            loadTrailer(asset, mediaUrl)
            // loadTrailer leaves playWhenReady false; playback starts only after the player has
            // been forced mute here.
            callback.viewModel.player.apply {
                toggleMute(forceMute = true)
                playWhenReady = true
            }
            hideTrailer()
        }
    }

    /**
     * The local trailerPlayerView here is the PlayerView found by ViewIds.playerView, not the
     * container field of the same name. Storing asset and URL first makes them available to the
     * error retry even if a later step fails.
     */
    private suspend fun loadTrailer(asset: ShortAsset, mediaUrl: MediaUrl) {
        val trailerPlayerView = findViewById<PlayerView>(ViewIds.playerView)
        lastTrailerAsset = asset
        lastMediaUrl = mediaUrl

        val detailsViewModel = callback.viewModel
        // The statistics listener may be null; when present it is attached to the media source
        // with this view's handler.
        val assetStatsListener = detailsViewModel.playbackStatistics.createEventListener(
            detailsViewModel.player,
            detailsViewModel.createAssetMediaUrl(asset, mediaUrl),
        )
        val sessionId = detailsViewModel.playbackStatistics.fetchSessionId(mediaUrl.url)
        val mediaSource = detailsViewModel.createMediaSource(context, mediaUrl, sessionId).apply {
            assetStatsListener?.let { addEventListener(handler, it) }
        }

        // prepare is called with playWhenReady false, so the media buffers and the caller decides
        // when to start.
        val exoPlayer = detailsViewModel.player.apply {
            setMediaSource(mediaSource)
            prepare()
            playWhenReady = false
        }
        trailerPlayerView.player = exoPlayer
        trailerPlayerView.setMargins(left = -180, right = -180)
    }

    /**
     * hideTrailer and showTrailer cross-fade the same two views in opposite order and report the
     * trailer inactive or active to the callback.
     */
    private fun hideTrailer() {
        callback.setTrailerActive(false)
        crossFade(trailerPlayerView, posterContainer)
    }

    private fun showTrailer() {
        callback.setTrailerActive(true)
        crossFade(posterContainer, trailerPlayerView)
    }

    /**
     * Four independent collectors share the view's lifecycle scope.
     */
    private fun observeTrailerState() {
        val playbackState = callback.viewModel.playbackState
        LifecycleScopes.scopeOf(this).launch {
            // The play/pause icon follows the player state: one code for STATE_READY and another
            // for every other state.
            playbackState.collect { state ->
                trailerPlayPauseButton?.setIconCode(
                    if (state == Player.STATE_READY) {
                        "e94c"
                    } else {
                        "e94d"
                    }
                )
            }
        }
        val trailerMediaUrl = callback.viewModel.trailerMediaUrl
        LifecycleScopes.scopeOf(this).launch {
            trailerMediaUrl.collect {
                // A null trailer URL cancels any pending trailer job, stops playback and calls
                // showTrailer.
                if (it == null) {
                    cancellableJobIfWentToPlayerActivity?.cancel()
                    cancellableJobIfWentToPlayerActivity = null
                    callback.viewModel.stopPlayback()
                    showTrailer()
                }
            }
        }
        val trailerPlayerError = callback.viewModel.trailerPlayerError
        LifecycleScopes.scopeOf(this).launch {
            // Playback is stopped for every error before the error code is checked.
            trailerPlayerError.collect { error ->
                callback.viewModel.stopPlayback()
                when (error.errorCode) {
                    // A bad HTTP status retries the last trailer once before falling back
                    PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                        // playTrailerIfAvailable returns false when nothing is stored, as after a
                        // first retry, and showTrailer then runs.
                        if (!playTrailerIfAvailable()) {
                            showTrailer()
                        }
                    }

                    else -> showTrailer()
                }
            }
        }
        val pauseTrailer = callback.viewModel.pauseTrailer
        LifecycleScopes.scopeOf(this).launch {
            // Each emission pauses the player and sets the same icon code used for states other
            // than READY.
            pauseTrailer.collect {
                callback.viewModel.player.pause()
                trailerPlayPauseButton?.setIconCode("e94d")
            }
        }
    }

    /**
     * The bar and its text are shown when the button model asks for progress or the item is live.
     * Text and progress are only computed when shown.
     */
    private fun setProgressIndicatorVisibility(itemData: DetailsItem) {
        val showProgressBar = itemData.buttonModel?.showProgress == true || DetailsItemUtils.isLiveStream(itemData)

        progressbar?.visibility = if (showProgressBar) View.VISIBLE else View.GONE
        progressbarText?.visibility = if (showProgressBar) View.VISIBLE else View.GONE

        if (showProgressBar) {
            setProgressIndicatorInfo(itemData)
        }
    }

    private fun setProgressIndicatorInfo(itemData: DetailsItem) {
        // Progress and remaining time refer to the episode when there is one, otherwise to the
        // asset.
        val episode = itemData.episode ?: itemData.shortAsset

        // On-demand items show the remaining time and hide the text when none is left. Live items
        // show a translated label instead.
        if (!DetailsItemUtils.isLiveStream(itemData))
            progressbarText?.setTextOrHide(getRemainingTimeText(itemData, AssetUtils.getDuration(episode)))
        else
            progressbarText?.text = translator.translate("sg.ui.label.live")
        progressbar?.setProgress(itemData.stopMarker, episode, DetailsItemUtils.isLiveStream(itemData))
    }

    /**
     * Availability has three cases, checked in order. A rented item shows the view as it is. An
     * asset that is none of the four listed short types gets the offer text. Every other case
     * hides it.
     */
    private fun setRentModel(itemData: DetailsItem) {
        val accentColor = context.getAccentColor()

        val rentModel = itemData.rentModel
        if (rentModel != null && rentModel.isRented) {
            availability?.visibility = View.VISIBLE
        } else if (!(itemData.shortAsset is ShortSeriesEpg || itemData.shortAsset is ShortEpg || itemData.shortAsset is ShortVod || itemData.shortAsset is ShortSeriesVod)) {
            availability?.let { DetailsItemUtils.bindText(it, DetailsItemUtils.getOfferIdText(itemData)) }
        } else {
            availability?.visibility = View.GONE
        }

        // Only the main button receives the rent model, so only it can open the rent flow.
        mainButtonLayout?.apply {
            visibility = if (itemData.buttonModel?.isVisible == true) VISIBLE else GONE
            mainButtonSubtitle?.setTextOrHide(itemData.buttonModel?.extra)
            mainButton?.let { bindButton(it, itemData.buttonModel, accentColor, rentModel = itemData.rentModel) }
        }

        bindSubButton(itemData.buttonModel?.fallback, accentColor)
        setProgressIndicatorVisibility(itemData)
    }

    /**
     * Visibility is set before the null check, so a missing fallback model hides the sub-button
     * layout.
     */
    private fun bindSubButton(subButtonModel: ButtonModel?, accentColor: Int?) {
        subButtonLayout?.visibility = if (subButtonModel?.isVisible == true) View.VISIBLE else View.GONE
        subButtonModel ?: return
        subButtonSubtitle?.setTextOrHide(subButtonModel.extra)
        subButton?.let { bindButton(it, subButtonModel, accentColor) }
    }

    /**
     * isActive drives the look: true gives bold, highlighted font and maybe all caps; false
     * disables the button. When the model or isActive is null, the button keeps the regular look
     * and stays enabled.
     */
    private fun bindButton(button: MaterialButton, buttonModel: ButtonModel?, accentColor: Int?, rentModel: RentModel? = null) {
        val isBookmarkButton = buttonModel?.posterDrawableIcon != null
        val isBold = buttonModel?.isActive == true

        // Returns the text color and an optional background; a null background clears the tint
        // list below.
        val (textColorRes, bgColorRes) = resolveButtonColors(button, isBold, buttonModel?.isActive?.not(), accentColor)

        button.setTextColor(ContextCompat.getColor(button.context, textColorRes))
        button.backgroundTintList = bgColorRes?.let {
            ColorStateList.valueOf(ContextCompat.getColor(button.context, it))
        }
        buttonModel?.let {
            button.typeface = button.context.resolveTypeface(
                if (isBold) AttrIds.fontHighlighted else AttrIds.fontRegular
            )
            button.isAllCaps = isBold && button.context.isAllCaps(AttrIds.buttonAllCaps)
        }
        button.text = buttonModel?.label
        // Button types reported large get 16 sp text, all others and a null model get 14 sp.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (ButtonTypes.isLargeButton(buttonModel?.buttonTypeName)) 16f else 14f)
        // The font icon is tinted with the same color as the text; no buttonCode means no icon.
        button.icon = buttonModel?.buttonCode?.let { iconName ->
            FontIconDrawable.Builder(button.context, iconName).apply {
                color(button.context.getColor(textColorRes))
            }.build()
        }
        button.isEnabled = buttonModel?.isActive != false
        // Click routing goes by priority: a rent model offering rent wins, then a bookmark button
        // (one with a poster drawable icon), then the main action.
        button.onClick {
            if (rentModel != null && rentModel.shouldShowRentOption) {
                callback.onRentClick(rentModel)
            } else if (isBookmarkButton) {
                callback.onBookmarkClick()
            } else {
                callback.onMainButtonClick()
            }
        }
    }

    /**
     * The branches are checked in order. Only the non-bold branch also replaces the button
     * background, and it returns no background color.
     */
    private fun resolveButtonColors(
        button: MaterialButton,
        isBold: Boolean,
        isInactive: Boolean?,
        accentColor: Int?
    ): Pair<Int, Int?> = when {
        !isBold -> {
            button.background = ContextCompat.getDrawable(button.context, DrawableIds.secondaryButtonBackground)
            ColorIds.titleColor to null
        }

        isInactive == true -> ColorIds.loginButtonTextInActive to ColorIds.loginButtonInActive

        accentColor != null -> ColorIds.buttonTextBrandColor to accentColor

        else -> AppColorIds.brandText to AppColorIds.brand
    }

    /**
     * Called from startTrailerPlayback. Nothing happens on tablets or when no counter is passed.
     */
    private fun updateTrailerMargin(detailsParamsAdapter: ItemCounter?) {
        if (!DeviceInfo.isTablet(context) && detailsParamsAdapter != null) {
            // Applied on phones only. The top margin, as it was at the first bind, grows by the item
            // count: for example, 24 plus a count of 3 gives 27, however often the view is bound.
            trailerIconsContainer?.let { iconsContainer ->
                iconsContainer.setMargins(
                    top = (trailerIconsTopMargin ?: iconsContainer.let {
                        (it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    }.also { trailerIconsTopMargin = it }) + detailsParamsAdapter.getCount()
                )
            }
        }
    }

    /**
     * The retry path after a bad HTTP status. It mirrors startTrailerPlayback but uses the stored
     * asset and URL without the delay or a new fetch.
     */
    private suspend fun playTrailerIfAvailable(): Boolean {
        val asset = lastTrailerAsset ?: return false
        val mediaUrl = lastMediaUrl ?: return false
        callback.setLoading(true)
        loadTrailer(asset, mediaUrl)
        // loadTrailer stored them again; cleared so that the retry is made only once.
        lastTrailerAsset = null
        lastMediaUrl = null
        callback.viewModel.player.apply {
            toggleMute(forceMute = true)
            playWhenReady = true
        }
        return true
    }

    private fun resolveDisplayTitle(shortEpisode: ShortAsset?) = shortEpisode?.episodeTitle()

    /**
     * The mute state is read from the button's current icon code. For example, an icon of e94f
     * means mute, and the icon becomes e94e. The next click finds e94e, unmutes, and sets e94f
     * again. A forced value skips the icon check.
     */
    private fun toggleMute(forceMute: Boolean? = null) {
        val shouldMute = forceMute ?: (trailerMuteButton?.iconCode == "e94f")
        callback.viewModel.player.setMuted(shouldMute)
        trailerMuteButton?.setIconCode(if (shouldMute) "e94e" else "e94f")
    }

    /**
     * Pauses when playing or when a pause is forced; forcePause false acts like null. The icon is
     * then chosen from isPlaying as read after the call.
     */
    private fun togglePlayPause(forcePause: Boolean? = null) {
        val player = callback.viewModel.player
        if (player.isPlaying || forcePause == true) {
            player.pause()
        } else {
            player.play()
        }
        trailerPlayPauseButton?.setIconCode(if (player.isPlaying) "e94c" else "e94d")
    }

    /**
     * Shrinks the title to 26 sp on phones only when its current layout has more than two lines.
     * The size is never reset to a larger value.
     */
    private fun adjustTitleSize() {
        if (title != null && title!!.lineCount > 2 && !DeviceInfo.isTablet(context)) {
            title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
        }
    }

    /**
     * Sets the title from the series asset and the owner icon.
     */
    private fun bindAsset(
        asset: ShortAsset,
        shortEpisode: ShortAsset?,
        assetLabels: AssetLabel)
    {

        title?.let { DetailsItemUtils.bindText(it, asset.title) }
        adjustTitleSize()
        setPosterImage(asset, shortEpisode)
    }

    /**
     * Returns at once if the layout has no owner icon. The icon comes from the asset's first
     * overlay. If that resolves to nothing, it falls back to the episode's first overlay and then
     * to the asset's icon image. The view is made visible in both branches.
     */
    private fun setPosterImage(asset: ShortAsset, shortEpisode: ShortAsset?) {
        val ownerIcon = ownerIcon ?: return
        LifecycleScopes.scopeOf(this).launch {
            val firstOverlay = asset.overlays.firstOrNull()

            val ownerLogoUrl = OverlayUrls.resolve(
                firstOverlay,
                assetDataCollector,
                asset
            )
            if (ownerLogoUrl != null) {
                ownerIcon.loadImageWithoutFallback(ownerLogoUrl) {
                    skipMemoryCache(false)
                }
                ownerIcon.visibility = View.VISIBLE
                return@launch
            }

            val episodeOverlay = shortEpisode?.overlays?.firstOrNull()
            val fallbackUrl = OverlayUrls.resolve(
                episodeOverlay,
                assetDataCollector,
                asset
            ) ?: asset.images.getIconAndPickQuality(AssetImageSize.AUTOMATICALLY_RESIZABLE)?.url

            ownerIcon.loadImageWithoutFallback(fallbackUrl) {
                skipMemoryCache(false)
            }
            ownerIcon.visibility = View.VISIBLE
        }
    }

    /**
     * The poster loads with full disk caching and a placeholder thumbnail, then CenterCrop and two
     * color filter passes are applied in order.
     */
    private fun setPosterAndBackground(itemData: DetailsItem) {
        posterContainer?.let { poster ->
            val posterRequest = ImageRequestFactory.create(itemData.posterUrl, Glide.with(context))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            val placeholderRequest = Glide.with(context)
                .load(Placeholders.create(context))
            posterRequest
                .thumbnail(placeholderRequest.withScaleType(ImageView.ScaleType.CENTER_INSIDE))
                .transform(
                    CenterCrop(),
                    ColorFilterTransform(
                        1f,
                        0.6f,
                        ContextCompat.getColor(context, ColorIds.bottomBarColor)
                    ),
                    ColorFilterTransform(
                        0.1f,
                        0.35f,
                        ContextCompat.getColor(context, ColorIds.playerBackgroundOverlay),
                        ContextCompat.getColor(context, ColorIds.backgroundGradientEnd),
                    )
                )
                .into(poster)
        }
        // Paired with the removal at the start of bind, so the scroll listener is active only
        // after the item has been bound.
        viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
    }

    /**
     * Builds the editorial line in a fixed order: asset info, subtitle, seasons and duration, then
     * label icons, then rating and language icons. Each text part ends in three spaces, and blank
     * parts are skipped. For example, asset info "Drama" and duration "1h 30m" give "Drama   1h
     * 30m   " before any icons.
     */
    private fun setupMetadata(asset: ShortAsset,
                              itemData: DetailsItem,
                              duration: String) {
        // Only the first asset info entry is used, with its label preferred over its title as the
        // translation key.
        val assetInfo = AssetUtils.getAssetInfos(asset)?.firstOrNull()?.let {
            val label = it.label ?: it.title
            label?.let { key -> translator.translate(key) }
        }
        val seperateAssetInfo = assetInfo?.let { withTrailingSpacing(it) }
        // Live streams show neither subtitle nor duration.
        val subtitleText = if (asset.isLiveStream) {
            ""
        } else {
            AssetUtils.getAssetSubtitle(asset)?.let { withTrailingSpacing(it) }
        }
        val seasonNumber = getSeasonText(itemData)?.let { withTrailingSpacing(it) }
        val durationText = if (asset.isLiveStream) "" else withTrailingSpacing(duration)

        val info = SpannableStringBuilder()
            .appendText(seperateAssetInfo)
            .appendText(subtitleText)
            .appendText(seasonNumber)
            .appendText(durationText)

        context.appendLabelIcons(
            asset.labelIconCount(),
            iconSize = context.resources.getDimensionPixelSize(Dimens.labelIconSize),
            builder = info
        )

        // Three spaces separate the label icons from the following icons only when there was at
        // least one label icon.
        if (asset.labelIconCount() > 0)
            info.append("   ")

        val icons: MutableList<String> = ArrayList()

        asset.ratingIcon()?.let { icons.add(it) }

        // Language, subtitle and audio icons come from the episode if present and only when that
        // content is a ShortVod with languages. The rating icon always comes from the series
        // asset.
        val contentAsset = itemData.episode ?: itemData.shortAsset
        if (contentAsset is ShortVod) {
            contentAsset.languages?.let { languages ->
                languages.languageIcon()?.let { icons.add(it) }
                contentAsset.subtitleIcon(languages)?.let { icons.add(it) }
                contentAsset.audioIcon(languages)?.let { icons.add(it) }
            }
        }
        appendIcons(icons, info)
        editorialPhrase?.setTextOrHide(info)
    }

    /**
     * An empty list adds nothing; otherwise the icons are appended dotted in the subtitle text
     * color.
     */
    private fun appendIcons(icons: List<String>, builder: SpannableStringBuilder) {
        if (icons.isEmpty()) {
            return
        }
        context.appendIconLabels(
            icons,
            builder = builder,
            colorRes = ColorIds.subtitleText,
            withDots = true,
        )
    }

    /**
     * Null or whitespace-only parts are dropped, so they add no stray spacing.
     */
    private fun SpannableStringBuilder.appendText(text: CharSequence?): SpannableStringBuilder {
        if (text != null && !text.isBlank()) {
            append(text)
        }
        return this
    }

    /**
     * Total duration prefers the stop marker's non-zero duration, then the given duration, then 0.
     * For example, a total of 5,400,000 ms minus a position of 1,800,000 ms leaves 3,600,000 ms,
     * which is 60 minutes. Less than a minute, such as 30,000 ms, gives 0 minutes. No time left or
     * negative time gives null.
     */
    private fun getRemainingTimeText(itemData: DetailsItem, duration: Long?): String? {
        val totalDuration = itemData.stopMarker?.nonZeroDuration ?: duration ?: 0L
        val timeLeft = totalDuration - (itemData.stopMarker?.position ?: 0L)

        return if (timeLeft > 0) {
            formatTimeLeft(timeLeft / TimeUnit.MINUTES.toMillis(1))
        } else {
            null
        }
    }

    /**
     * 135 minutes gives 2 h and 15 m and the hours-and-minutes key. 60 gives the hours-only key.
     * 45 gives the minutes-only key, and so does 0.
     */
    private fun formatTimeLeft(minutesLeft: Long): String? {
        val hours = minutesLeft / 60
        val minutes = minutesLeft % 60

        return when {
            hours > 0 && minutes > 0 -> translator.translate("sg.ui.stopmarker.timeleft.hm", hours, minutes)
            hours > 0 -> translator.translate("sg.ui.stopmarker.timeleft.h", hours)
            else -> translator.translate("sg.ui.stopmarker.timeleft.m", minutes)
        }
    }

    /**
     * Returns null for blank input so callers can skip the part altogether.
     */
    private fun withTrailingSpacing(text: CharSequence): CharSequence? {
        if (text.isBlank()) return null
        return "$text   "
    }

    /**
     * Only the first and last numbers and the count are compared. [1, 2, 3] gives 3 − 1 = 2, equal
     * to size − 1, so it reads as a range from 1 to 3. [1, 3, 4] gives 3 ≠ 2, so it shows the
     * count 3 followed by the translated seasons word.
     */
    private fun getSeasonText(itemData: DetailsItem): String? {
        val seasonNumbers = itemData.listOfSeasonNumbers

        return when (seasonNumbers.size) {
            0 -> null
            1 -> translator.translate("sg.ui.season.subst", seasonNumbers[0])
            else -> {
                val firstSeason = seasonNumbers.first()
                val lastSeason = seasonNumbers.last()

                if (lastSeason - firstSeason == seasonNumbers.size - 1) {
                    translator.translate("sg.ui.seasons.subst", firstSeason, lastSeason)
                } else {
                    "${seasonNumbers.size} ${translator.translate("sg.ui.seasons")}"
                }
            }
        }
    }

    /**
     * The container is cleared on every bind so credits from an earlier item don't pile up. At
     * most MAX_CREDITS entries get a view, each formatted for at most MAX_CREDITS_ITEMS names.
     */
    private fun setupRoleView(itemData: DetailsItem) {
        creditsContainer?.removeAllViews()
        val modalCastData = itemData.modalCastData

        modalCastData?.credits?.forEachIndexed { index, it ->
            if (index < MAX_CREDITS) {
                createCreditView().apply {
                    text = CreditText.format(
                        translator,
                        it,
                        MAX_CREDITS_ITEMS,
                        DeviceInfo.isTablet(this@DetailsView.context)
                    )
                }.also { creditsContainer?.addView(it) }
            }
        }
    }

    /**
     * The style is applied both through the themed context and applyTextStyle. A generated id
     * gives each credit view a distinct id.
     */
    private fun createCreditView(): TextView {
        return AppCompatTextView(ContextThemeWrapper(context, StyleIds.creditText)).apply {
            id = View.generateViewId()
            applyTextStyle(StyleIds.creditText)
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        /**
         * MAX_CREDITS limits how many credit rows are shown; MAX_CREDITS_ITEMS is passed to
         * CreditText.format for each row.
         */
        private const val MAX_CREDITS = 2
        private const val MAX_CREDITS_ITEMS = 3
    }
}
