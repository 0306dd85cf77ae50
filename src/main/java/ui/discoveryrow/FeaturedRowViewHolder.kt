/*
 * Shows a discovery row in the featured-row layout: it inflates that layout from the parent and
 * passes the translator, preferences and sign-up flag to the shared row holder, which does the
 * binding.
 */
package ui.discoveryrow

import account.Translator
import android.os.Bundle
import android.view.ViewGroup
import app.adapter.ItemData
import app.di.LayoutIds
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import app.prefs.Preferences
import extensions.inflate

/** The page's featured row: its first row, with the image of the row's first asset, which plays on a click. */
class FeaturedRowViewHolder(parent: ViewGroup, translator: Translator, sharedPref: Preferences, hasSignupOption: Boolean) :
    DiscoveryRowViewHolder<Any>(parent.inflate(LayoutIds.featuredRow), translator, true, sharedPref, hasSignupOption) {

    /**
     * The callback and payloads are ignored, so every bind, partial or not, rebinds the whole row
     * item.
     */
    override fun bind(itemData: ItemData<DiscoveryRowData<DiscoveryRow>>, callback: Any, payloads: List<Bundle>?) =
        bind(itemData.item)
}
