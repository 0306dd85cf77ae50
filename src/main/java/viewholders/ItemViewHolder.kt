/*
 * Declares ItemViewHolder, a class with no constructor parameters, members or supertype.
 */
package viewholders

class ItemViewHolder
