/*
 * Treats an asset as a recording exactly when it is a ShortPvr.
 */
package recordings

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortPvr

fun ShortAsset.isRecordingAsset(): Boolean = this is ShortPvr
