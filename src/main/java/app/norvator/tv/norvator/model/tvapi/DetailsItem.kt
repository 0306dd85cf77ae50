/*
 * Gathers the models of a details header. The series subclasses add no fields but mark series
 * items by their class, and there are language and credit lists. DetailsItem combines the asset,
 * its episode, rent and button models, stop marker, poster and season numbers.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel

/** A series programme of a channel. */
class ShortSeriesEpg : ShortEpg()

/** An episode of an on-demand series. */
class ShortSeriesVod : ShortVod()

/** The audio and subtitle languages of an on-demand asset. */
class AssetLanguages(val audio: List<String>?, val subtitles: List<String>?) : java.io.Serializable

/** One line of the cast and crew: a role and the people in it. */
class Credit(val role: String, val names: List<String>)

/**
 * Wraps the credits for the cast view; the list may be null.
 */
class ModalCastData(val credits: List<Credit>?)

/** Everything the details header shows of an asset. */
data class DetailsItem(
    val shortAsset: ShortAsset,
    val episode: ShortAsset?,
    val rentModel: RentModel?,
    val buttonModel: ButtonModel?,
    val stopMarker: ShortStopMarker?,
    val posterUrl: String?,
    val listOfSeasonNumbers: List<Int>,
    val modalCastData: ModalCastData? = null
)
