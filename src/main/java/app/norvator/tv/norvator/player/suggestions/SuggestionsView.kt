/*
 * Declares an empty class that holds no state or behaviour.
 */
package app.norvator.tv.norvator.player.suggestions

class SuggestionsView
