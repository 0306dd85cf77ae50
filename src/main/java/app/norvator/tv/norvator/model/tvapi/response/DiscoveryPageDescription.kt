/*
 * Describes a page as an optional title row above its rows, with no rows by default.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow

class DiscoveryPageDescription(val titleRow: DiscoveryTitleRow? = null, val rows: List<DiscoveryRow> = emptyList())
