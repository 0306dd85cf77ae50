/*
 * Pairs an id with a flag, add, that says which way the change goes.
 */
package app.norvator.tv.norvator.ds.models.favourite

class FavouriteUpdate(val id: String, val add: Boolean)
