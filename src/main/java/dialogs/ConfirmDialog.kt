/*
 * Declares ConfirmDialog as a class with no members or state.
 */
package dialogs

class ConfirmDialog
