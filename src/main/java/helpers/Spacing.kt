/*
 * Both spacings read the same item_spacing dimension, as whole pixels.
 */
package helpers

import android.content.Context
import nl.streamgroup.telesat.R

fun getHorizontalSpacing(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.item_spacing)

fun getVerticalSpacing(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.item_spacing)
