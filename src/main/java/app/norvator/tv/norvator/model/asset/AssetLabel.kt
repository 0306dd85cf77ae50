/*
 * Tells label kinds apart by exact, case-sensitive type text; a null type matches neither.
 */
package app.norvator.tv.norvator.model.asset

/**
 * A label shown on an asset ("get now", "sign up", ...); selected when it applies to the user.
 */
data class AssetLabel(val type: String?, val text: String?, val isSelected: Boolean = false)

val AssetLabel.isGetNow: Boolean get() = type == "getnow"

val AssetLabel.isSignUp: Boolean get() = type == "signup"
