package stopmarker

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import kotlinx.coroutines.flow.MutableSharedFlow

/** Stop markers the cast session reports; null when casting stops. */
class StopMarkerEvent : MutableSharedFlow<ShortStopMarker?> by MutableSharedFlow()
