/*
 * Declares an empty class with no properties or methods.
 */
package app.norvator.tv.norvator.player.binge_watching

class BingeWatchingView
