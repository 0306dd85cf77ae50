/*
 * Binds one discovery row into a recycled list item: its title texts, its action buttons and a
 * preview image of the row's first asset. bind stores the row, starts observing the row's asset
 * LiveData from the view model, then fills the texts and picks the buttons: demo users get sign-in
 * or subscribe buttons, everyone else gets a "more" button. Each emitted asset state goes through
 * bindState, which switches between the skeleton and the image and, once populated, runs a
 * coroutine that records the loaded model and sets the label, the image ratio and the image URL.
 * That recorded model is the shared state read later by the more-button and image click handlers
 * to open the first asset, so a rebind drops the previous observer and clears it before observing
 * the new row.
 */
package ui.discoveryrow

import account.Translator
import app.adapter.BaseViewHolder
import app.adapter.ItemData
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.di.ViewIds
import values.Dimens
import app.prefs.Preferences
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetImageSize
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.tvapi.AssetLauncher
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel as setAssetLabel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import extensions.lifecycleScope
import extensions.toAssetLabel
import util.ActivityHelper
import kotlinx.coroutines.launch
import res.Drawables
import extensions.load as loadImage
import extensions.setTextOrGone

/**
 * Abstract base for discovery row holders. A null sharedPref means the user is never treated as a
 * demo user, and a null hasSignupOption acts like false, because every check compares it with ==
 * true.
 */
abstract class DiscoveryRowViewHolder<T>(
    itemView: View,
    private val translator: Translator,
    private val withClickableImage: Boolean = false,
    private val sharedPref: Preferences? = null,
    private val hasSignupOption: Boolean? = null
) : BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, T>(itemView) {

    /**
     * Assigned on every bind, even when the row's data is null; subclasses can read it but not
     * replace it.
     */
    protected var currentDiscoveryRowData: DiscoveryRowData<DiscoveryRow>? = null
        private set
    private val preTitle = itemView.findViewById<TextView>(ViewIds.preTitle)
    private val title = itemView.findViewById<TextView>(ViewIds.title)
    protected val description = itemView.findViewById<TextView>(ViewIds.description)
    private val moreButton = itemView.findViewById<MaterialButton>(ViewIds.moreButton)
    private val image = itemView.findViewById<ShapeableImageView>(ViewIds.image)
    private val skeletonImage = itemView.findViewById<ShimmerFrameLayout>(ViewIds.skeletonImage)
    private val subButton = itemView.findViewById<TextView>(ViewIds.subButton)
    private val labelView = itemView.findViewById<TextView>(ViewIds.label)
    /**
     * Set only when a populated state is bound. While it is null, a more click on an unconfigured
     * row falls back to onRowMoreClick instead of opening an asset.
     */
    private var loadedNextAssetsModel: NextAssetsModel? = null
    // The row's assets this holder observes, so a rebind stops the previous row's observer.
    private var observedAssets: Pair<LiveData<ViewState<NextAssetsModel>>, Observer<ViewState<NextAssetsModel>>>? = null

    /**
     * Observation starts before the texts are set; a LiveData that already holds a value can
     * deliver it during observe. If the row data is null, nothing else is touched and the views
     * keep whatever they showed before.
     */
    fun bind(discoveryRowData: DiscoveryRowData<DiscoveryRow>) {
        this.currentDiscoveryRowData = discoveryRowData
        val discoveryRow = discoveryRowData.data ?: return
        observeNextAssets(discoveryRow, discoveryRowData)
        title?.setTextOrGone(discoveryRow.title)
        preTitle?.setTextOrGone(discoveryRow.preTitle)
        description?.setTextOrGone(discoveryRow.desc)

        bindButtons(discoveryRow, discoveryRowData)
    }

    /**
     * [moreButton] is set to visible only if [discoveryRow] has a discoveryRowMore
     */
    private fun bindMoreButton(discoveryRow: DiscoveryRow, discoveryRowData: DiscoveryRowData<DiscoveryRow>) {
        // The sub button is hidden here because a reused holder may still show it from a demo-user
        // binding.
        subButton?.visibility = View.GONE
        if (moreButton != null) {
            // Visibility depends only on whether discoveryRowMore exists, not on isMoreConfigured.
            moreButton.visibility = discoveryRow.discoveryRowMore?.let { View.VISIBLE } ?: View.GONE
            moreButton.text = discoveryRow.discoveryRowMore?.let { more ->
                more.label?.let { translator.translateWithParams(it, more.labelParams) }
            } ?: run {
                // Fallback text when there is no more label. If more is configured, it uses the
                // more title, or "sg.ui.action.all" when that title is null. If not configured, it
                // uses "sg.ui.action.discover". This is the if/else branch, applied after the
                // elvis inside it.
                translator.translate(if (discoveryRow.isMoreConfigured) discoveryRow.discoveryRowMore?.title
                    ?: "sg.ui.action.all" else "sg.ui.action.discover")
            }
            moreButton.setOnClickListener { onMoreClick(discoveryRowData) }
        }
    }

    /**
     * With hasSignupOption true, the sub button reads sign-in and calls onSignInClick(false), and
     * the more button reads sign-up and calls onSignInClick(true). Otherwise the sub button
     * subscribes and the more button signs in with false.
     */
    private fun bindSignInButtons(discoveryRowData: DiscoveryRowData<DiscoveryRow>) {
        subButton?.let {
            it.visibility = View.VISIBLE
            it.text = translator.translate(
                if (hasSignupOption == true) "sg.ui.action.signin"
                else "sg.ui.signup.subscribe"
            )
            it.setOnClickListener {
                if (hasSignupOption == true) {
                    // If listener.get() returns null, the click does nothing.
                    discoveryRowData.listener.get()?.onSignInClick(false)
                } else {
                    discoveryRowData.listener.get()?.onSubscribeClick()
                }
            }
        }

        moreButton?.let {
            it.visibility = View.VISIBLE
            it.text = translator.translate(
                if (hasSignupOption == true)
                    "sg.ui.action.signup"
                else
                    "sg.ui.action.signin"
            )
            it.setOnClickListener {
                discoveryRowData.listener.get()?.onSignInClick(hasSignupOption == true)
            }
        }
    }

    /**
     * Demo state is read from preferences on each bind, so a rebind picks up a changed login
     * state.
     */
    private fun bindButtons(discoveryRow: DiscoveryRow, discoveryRowData: DiscoveryRowData<DiscoveryRow>) {
        if (sharedPref?.isDemoUser == true) {
            bindSignInButtons(discoveryRowData)
        } else {
            bindMoreButton(discoveryRow, discoveryRowData)
        }
    }

    /**
     * Handles the click on the [moreButton] and performs one of the actions:
     * - notifies the listener when more is configured for the row
     * - opens the first loaded asset if more is not configured
     * - notifies the listener when no assets are loaded yet
     */
    private fun onMoreClick(discoveryRowData: DiscoveryRowData<DiscoveryRow>) {
        // Uses the model as it is at click time, which may be null if assets have not arrived yet.
        val discoveryRow = discoveryRowData.data ?: return
        if (discoveryRow.isMoreConfigured) {
            discoveryRowData.listener.get()
                ?.onShowMoreClick(discoveryRow, loadedNextAssetsModel?.deletableType)
        } else {
            // open asset
            val nextAsset = loadedNextAssetsModel
            if (nextAsset != null) {
                playFirstAsset(nextAsset, discoveryRowData)
            } else {
                discoveryRowData.listener.get()
                    ?.onRowMoreClick(discoveryRow)
            }
        }
    }

    private fun observeNextAssets(
        discoveryRow: DiscoveryRow,
        discoveryRowData: DiscoveryRowData<DiscoveryRow>
    ) {
        // Removes the observer registered by the previous bind so its results cannot update this
        // holder's views or state.
        observedAssets?.let { (liveData, observer) -> liveData.removeObserver(observer) }
        // The previous row's result must not stay the click target of this row.
        loadedNextAssetsModel = null
        // getDiscoveryAssets may return null. Then nothing is observed and observedAssets becomes
        // null, but the load below is still requested because a null LiveData's value counts as
        // missing.
        val assetsLiveData = discoveryRowData.viewModel.getDiscoveryAssets(discoveryRow.query)
        val observer = Observer<ViewState<NextAssetsModel>> { bindState(it, discoveryRow, discoveryRowData) }
        observedAssets = assetsLiveData?.let { it to observer }
        assetsLiveData?.observe(discoveryRowData.lifecycleOwner, observer)

        // A load is requested only when no value is cached, so rebinding a row whose assets
        // already arrived reuses them without reloading.
        if (assetsLiveData?.value == null) {
            discoveryRowData.viewModel.loadDiscoveryAssets(discoveryRow.query, true)
        }
    }

    private fun bindState(
        viewState: ViewState<NextAssetsModel>,
        discoveryRow: DiscoveryRow,
        discoveryRowData: DiscoveryRowData<DiscoveryRow>,
    ) {
        // Populated hides only the skeleton; whether the image shows is decided after the asset is
        // mapped.
        if (viewState is ViewState.Populated) {
            skeletonImage?.visibility = View.GONE
            // The work runs in a coroutine because loadAndBindAsset suspends.
            itemView.lifecycleScope.launch {
                loadAndBindAsset(viewState.data, discoveryRow, discoveryRowData)
            }
        } else if (viewState is ViewState.Loading) {
            image?.visibility = View.GONE
            skeletonImage?.visibility = View.VISIBLE
        } else {
            skeletonImage?.visibility = View.GONE
            image?.visibility = View.GONE
        }
    }

    private suspend fun loadAndBindAsset(
        nextAsset: NextAssetsModel,
        discoveryRow: DiscoveryRow,
        discoveryRowData: DiscoveryRowData<DiscoveryRow>
    ) {
        // Recorded before mapping, so the click handlers can use the model even while the
        // coroutine is still suspended.
        loadedNextAssetsModel = nextAsset
        // Only the first asset drives the label and the image. An empty list yields a null asset,
        // which clears the label and hides the image.
        val assetShort = nextAsset.assets.getOrNull(0)
        val asset = assetShort?.let { discoveryRowData.viewModel.mapAsset(it) }

        labelView?.setAssetLabel(asset?.toAssetLabel())

        // An image type set on the row data overrides the row's own type. resolveImageType also
        // applies a ratio and, for tiles, a background as a side effect.
        val adapterImageType = resolveImageType(
            discoveryRowData.imageType ?: discoveryRow.imageType
        )

        val images = asset?.images
        val assetImage = images?.getImageAndPickQuality(adapterImageType, AssetImageSize.AUTOMATICALLY_RESIZABLE)

        // The ratio is recomputed from the image actually picked. For example, a tile row first
        // gets the tile ratio, but a picked CHANNEL_LOGO image is not LANDSCAPE, so the portrait
        // ratio replaces it.
        val ratio = if (assetImage?.type == AssetImageType.LANDSCAPE) {
            ResourcesCompat.getFloat(context.resources, Dimens.landscapeRatio).toString()
        } else {
            ResourcesCompat.getFloat(context.resources, Dimens.portraitRatio).toString()
        }

        image?.let { mainImage ->
            mainImage.visibility = if (assetImage == null) View.GONE else View.VISIBLE

            // This cast requires the image's parent to be a ConstraintLayout; any other parent
            // throws ClassCastException.
            val params = mainImage.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = ratio
            mainImage.layoutParams = params
            mainImage.loadImage(assetImage?.url)

            if (withClickableImage) {
                // The handler reads loadedNextAssetsModel when clicked, so it always opens the
                // latest loaded first asset.
                mainImage.setOnClickListener { playFirstAsset(loadedNextAssetsModel, discoveryRowData) }
            }
        }
    }

    /**
     * The when is exhaustive over AdapterImageType, and UNDEFINED is handled as landscape.
     */
    private fun resolveImageType(imageType: AdapterImageType): AssetImageType {
        return when (imageType) {
            AdapterImageType.LANDSCAPE, AdapterImageType.UNDEFINED -> {
                setMainImageParams(Dimens.landscapeRatio)
                AssetImageType.LANDSCAPE
            }
            AdapterImageType.CIRCLE, AdapterImageType.TILE -> {
                setMainImageParams(Dimens.tileRatio, Drawables.tileBackground)
                AssetImageType.CHANNEL_LOGO
            }
            AdapterImageType.PORTRAIT -> {
                setMainImageParams(Dimens.portraitRatio)
                AssetImageType.PORTRAIT
            }
        }
    }

    /**
     * The background is only ever set, never cleared here, so a tile background stays on a reused
     * holder.
     */
    private fun setMainImageParams(ratioId: Int, backgroundRes: Int? = null) {
        image?.let { mainImage ->
            backgroundRes?.let {
                mainImage.background = ContextCompat.getDrawable(mainImage.context, it)
            }

            val params = mainImage.layoutParams as ConstraintLayout.LayoutParams
            // dimensionRatio takes a string, so the float resource is converted with toString.
            params.dimensionRatio = ResourcesCompat.getFloat(mainImage.context.resources, ratioId).toString()
            mainImage.layoutParams = params
        }
    }

    private fun playFirstAsset(nextAsset: NextAssetsModel?, discoveryRowData: DiscoveryRowData<DiscoveryRow>) {
        // Returns silently when nothing is loaded or the loaded list is empty.
        if (nextAsset == null || nextAsset.assets.isEmpty()) return
        val assetShort = nextAsset.assets.getOrNull(0) ?: return
        // ShortNav items go to the row's onAssetClick callback with a null second argument; every
        // other asset is launched directly.
        if (assetShort is ShortNav) {
            discoveryRowData.onAssetClick.invoke(assetShort, null)
        } else {
            // position is absoluteAdapterPosition + 1, so the first row becomes 1. A holder with
            // no position, where the value is -1, yields 0.
            AssetLauncher.launch(
                context = context,
                screenName = ActivityHelper.getScreenName(context),
                asset = assetShort,
                contextName = discoveryRowData.data?.title,
                playlist = nextAsset.playlist,
                position = absoluteAdapterPosition + 1
            )
        }
    }

}
