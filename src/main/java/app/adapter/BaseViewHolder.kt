/*
 * Base types for list adapters: a view holder that binds one item with the adapter's callback and
 * change payloads, a one-item wrapper, and interfaces for a row's context and hidden titles.
 */
package app.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list holder that binds one item, with the adapter's callback and the change payloads. */
abstract class BaseViewHolder<T, C>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Read from itemView on each access, so it follows the view's context.
     */
    val context: Context get() = itemView.context

    /**
     * AssetRowAdapter passes null payloads, so each of its binds is a full one.
     */
    abstract fun bind(itemData: T, callback: C, payloads: List<Bundle>?)
}

/** One item of a list. */
class ItemData<T>(val item: T) {
    /**
     * data returns the same value as item.
     */
    val data: T get() = item
}

/** An adapter that names the context (row) its items are opened from. */
interface ContextAdapter {
    val contextId: String?
    val contextName: String?
}

/** An adapter whose tiles may hide their titles. */
interface TitleHidingAdapter {
    val hideTitles: Boolean
}
