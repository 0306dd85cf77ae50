package holders

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list item's holder that binds its data with the callback its clicks go to. */
abstract class BaseViewHolder<T, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context get() = itemView.context

    abstract fun bind(itemData: T, callback: C, payloads: List<Bundle>?)
}

/** The data of a list item. */
class ItemData<T>(val data: T)
