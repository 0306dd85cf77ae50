/*
 * Wraps an AssetRowView as a shared base view holder, handing each item's row data to bindRow and
 * ignoring the callback and payloads.
 */
package app.discovery.row

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowData
import app.adapter.BaseViewHolder
import app.adapter.ItemData

class AssetRowViewHolder(itemView: AssetRowView) :
    BaseViewHolder<ItemData<DiscoveryRowData<DiscoveryRow>>, Any>(itemView) {

    override fun bind(
        itemData: ItemData<DiscoveryRowData<DiscoveryRow>>,
        callback: Any,
        payloads: List<Bundle>?,
    ) {
        (itemView as? AssetRowView)?.bindRow(itemData.data)
    }

    companion object
}
