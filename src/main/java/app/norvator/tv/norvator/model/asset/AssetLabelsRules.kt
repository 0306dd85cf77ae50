package app.norvator.tv.norvator.model.asset

import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse

/** The labels the server defines for assets, as the app last stored them. */
data class AssetLabelsRules(val labels: List<AssetLabelResponse> = emptyList())
