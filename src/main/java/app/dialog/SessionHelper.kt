/*
 * Declares SessionHelper, an empty class with no members or state.
 */
package app.dialog

class SessionHelper
