/*
 * Declares SearchView as a class with no members or behaviour.
 */
package search

class SearchView
