/*
 * Helpers for asset views: one builds an asset's label from its overlays, the other picks the
 * coroutine scope a view's work runs in.
 */
package common

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

object AssetLabels {
    /** The label of an asset: its first overlay key. */
    fun labelOf(asset: ShortAsset): AssetLabel = AssetLabel(asset.overlays.firstOrNull(), null)
}

/** The scope of a view's lifecycle owner, else one on the main thread. */
object LifecycleScopes {
    /**
     * One MainScope shared by every view without a lifecycle owner; this code never cancels it.
     */
    private val fallback = MainScope()

    fun scopeOf(view: View): CoroutineScope = view.findViewTreeLifecycleOwner()?.lifecycleScope ?: fallback
}
