package app.norvator.tv.norvator.model.vod

/**
 * The details page's main button: its label and state, the progress and hint to show with it,
 * and the button to show beside it.
 */
data class ButtonModel(
    val isVisible: Boolean,
    val label: String?,
    val buttonCode: String?,
    val isActive: Boolean,
    val showProgress: Boolean = false,
    val extra: String?,
    val showEpisodeInfo: Boolean,
    val detail: String?,
    val buttonTypeName: String?,
    val showProgressLoader: Boolean = false,
    val fallback: ButtonModel? = null,
    /** The icon of a bookmark button, which a click bookmarks. */
    val posterDrawableIcon: String? = null
)
