/*
 * Computes a tile's pixel size: itemWidth splits the display width, less edge spacing on both
 * sides, among the span columns, and itemHeight divides that width by a float resource picked by
 * image type.
 */
package discovery

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import app.di.LayoutIds
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import util.ActivityHelper
import ui.DisplayUtils
import values.Dimens

/**
 * The size of a row's tile: the screen's width less the edges, shared by span columns (the
 * row's column count by default), at the image type's width to height ratio.
 */
class AssetsItemSizeFinder(
    private val imageType: AdapterImageType,
    private val context: Context,
    private val renderType: RenderType,
    private val span: Int = context.resources.getInteger(LayoutIds.assetRowColumns),
) {
    fun calculateSpanCount(): Int = span

    fun itemWidth(): Int {
        val width = context.resources.displayMetrics.widthPixels - 2 * DisplayUtils.edgeSpacing(context)
        // For example, a 1920 px screen with 48 px edges leaves 1824; over 4 columns that is 456,
        // and 16 px item spacing gives 440.
        return width / span - ActivityHelper.itemSpacing(context)
    }

    fun itemHeight(): Int {
        val ratio = if (imageType == AdapterImageType.LANDSCAPE) Dimens.landscapeRatio else Dimens.portraitRatio
        // The integer width is divided by the float ratio and truncated, so 440 / 1.5 gives 293.
        return (itemWidth() / ResourcesCompat.getFloat(context.resources, ratio)).toInt()
    }
}
