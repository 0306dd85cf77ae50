/*
 * Declares a single source of an item count.
 */
package app.download.sheet

interface ItemCounter {
    fun getCount(): Int
}
