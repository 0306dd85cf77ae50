package app.norvator.tv.norvator.model.discovery

import app.norvator.tv.norvator.model.tvapi.DiscoveryRow

/** A discovery page: its title row and its rows. */
class DiscoveryPageData(val titleRow: DiscoveryTitleRow?, val rows: List<DiscoveryRow>)

/** The page's title and the row it shows first. */
data class DiscoveryTitleRow(val title: String? = null, val firstRow: DiscoveryRow? = null)
