/*
 * Bundles a row's data, typed by T and nullable, with the page objects its holders share, so one
 * value carries all a holder binds.
 */
package app.norvator.tv.norvator.tvapi.discovery

import androidx.lifecycle.LifecycleOwner
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import discovery.DiscoveryViewModel
import java.lang.ref.WeakReference

/**
 * What a row's holders bind: the row, the page's view model and lifecycle, the page's listener and
 * what a click on a navigation tile does. imageType, when set, overrides the row's own.
 */
class DiscoveryRowData<T>(
    val data: T?,
    val viewModel: DiscoveryViewModel,
    val lifecycleOwner: LifecycleOwner,
    val listener: WeakReference<Listener>,
    val onAssetClick: (ShortAsset, Int?) -> Unit,
    val imageType: AdapterImageType? = null,
) {
    /**
     * Reached through a WeakReference, so holders call get() and must allow for null once the page
     * owning the listener has been collected.
     */
    interface Listener {
        fun onSignInClick(signUp: Boolean)
        fun onSubscribeClick()
        fun onShowMoreClick(row: DiscoveryRow, deletableType: DeletableType?)
        fun onRowMoreClick(row: DiscoveryRow)
    }
}
