/*
 * Aliases let this package name the adapter's holder and item types.
 */
package holders

typealias BaseViewHolder<T, C> = app.adapter.BaseViewHolder<T, C>

typealias ItemData<T> = app.adapter.ItemData<T>
