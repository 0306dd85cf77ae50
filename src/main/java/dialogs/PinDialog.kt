/*
 * Declares PinDialog as a class with no members or state.
 */
package dialogs

class PinDialog
