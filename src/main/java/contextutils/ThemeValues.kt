/*
 * Reads the context's theme with references resolved, falling back when an attribute is unset:
 * null for the accent, false for caps and the default typeface for fonts. An accent set as a
 * direct colour rather than a resource has resource id 0 and also gives null.
 */
package contextutils

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat

/** The colour resource of the theme's accent, when the theme sets one. */
fun Context.getAccentColor(): Int? = TypedValue().takeIf { theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, it, true) }
    ?.resourceId?.takeIf { it != 0 }

fun Context.isAllCaps(attr: Int): Boolean = TypedValue().let { theme.resolveAttribute(attr, it, true) && it.data != 0 }

/** The theme's font of the attribute, else the default one. */
fun Context.resolveTypeface(attr: Int): Typeface? = TypedValue().takeIf { theme.resolveAttribute(attr, it, true) && it.resourceId != 0 }
    ?.let { ResourcesCompat.getFont(this, it.resourceId) } ?: Typeface.DEFAULT
