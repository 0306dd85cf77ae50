/*
 * Declares PinChange, a class with no properties or methods.
 */
package app.norvator.tv.norvator.model.parentalControl

class PinChange
