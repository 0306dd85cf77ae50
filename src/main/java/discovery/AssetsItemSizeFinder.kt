package discovery

import android.content.Context
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import helpers.getHorizontalSpacing

/**
 * The size of a row's items: span items share the screen width, a portrait item is taller than
 * wide, others 16:9.
 */
class AssetsItemSizeFinder(
    private val imageType: AdapterImageType,
    private val context: Context,
    private val renderType: RenderType,
    private val span: Int = 2
) {
    fun calculateSpanCount(): Number = if (renderType == RenderType.Trailer) 1 else span.coerceAtLeast(1)

    fun itemWidth(): Int = (context.resources.displayMetrics.widthPixels - getHorizontalSpacing(context) * (calculateSpanCount().toInt() + 1)) /
        calculateSpanCount().toInt()

    fun itemHeight(): Int = if (imageType == AdapterImageType.PORTRAIT) itemWidth() * 3 / 2 else itemWidth() * 9 / 16
}
