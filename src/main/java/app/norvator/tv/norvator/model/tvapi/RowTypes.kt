package app.norvator.tv.norvator.model.tvapi

/** How a row's pictures are cut. */
enum class AdapterImageType { LANDSCAPE, UNDEFINED, CIRCLE, TILE, PORTRAIT }

/** How a row lays its items out. */
enum class AdapterType { GRID, ROW }

/** How a row draws its assets. */
enum class RenderType { ImageWall, Trailer, Regular }
