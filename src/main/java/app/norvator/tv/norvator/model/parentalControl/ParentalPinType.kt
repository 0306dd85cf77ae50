/*
 * Declares ParentalPinType as an enum with no constants or members.
 */
package app.norvator.tv.norvator.model.parentalControl

enum class ParentalPinType
