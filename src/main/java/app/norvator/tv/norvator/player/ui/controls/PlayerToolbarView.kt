/*
 * Declares an empty class with no properties or methods at all.
 */
package app.norvator.tv.norvator.player.ui.controls

class PlayerToolbarView
