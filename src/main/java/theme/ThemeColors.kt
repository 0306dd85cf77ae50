/*
 * Resolves the attribute through references; a missing attribute, or one holding a literal value
 * instead of a resource, gives null.
 */
package theme

import android.app.Activity
import android.util.TypedValue
import nl.streamgroup.telesat.R

/**
 * The colour resource that the theme gives button texts, or null when it gives none.
 */
fun Activity.buttonTextColor(): Int? {
    val value = TypedValue()
    if (!theme.resolveAttribute(R.attr.buttonTextColor, value, true)) return null
    return value.resourceId.takeIf { it != 0 }
}
