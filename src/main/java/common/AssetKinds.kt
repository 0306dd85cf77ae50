/*
 * Extensions that classify an asset by its type and class and read the fields analytics reports;
 * seriesId and isEpisode build on isSeries, and canDeleteRecording on isRecording.
 */
package common

import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.pvr.PvrVariant

fun ShortAsset.isSeries(): Boolean = type == AssetType.SERIES

/**
 * A series never counts as an episode; any other asset counts only when it is an EpisodeAsset with
 * a seriesId.
 */
fun ShortAsset.isEpisode(): Boolean = !isSeries() && (this as? EpisodeAsset)?.seriesId != null

/** The series an asset belongs to; a series is its own. */
fun ShortAsset.seriesId(): String? = if (isSeries()) id else (this as? EpisodeAsset)?.seriesId

/**
 * The first image typed as a channel logo; null when none is.
 */
fun ShortChannel.channelImage(): AssetImage? = images.find { it.type == AssetImageType.CHANNEL_LOGO }

/** Programmes and recordings can be recorded on a network recorder. */
fun ShortAsset.canShowRecordingOptions(variant: PvrVariant): Boolean = variant == PvrVariant.NPVR && (this is ShortEpg || this is ShortPvr)

/**
 * Matches on id alone against the recorded ids.
 */
fun ShortAsset.isRecording(recordings: NpvrRecordings): Boolean = id in recordings.ids

fun ShortAsset.canDeleteRecording(recordings: NpvrRecordings): Boolean = isRecording(recordings)

fun ShortAsset.analyticsName(): String? = title

fun ShortAsset.analyticsType(): String? = type?.type

/**
 * Only the first genre is reported; null or empty genres give null.
 */
fun ShortAsset.analyticsCategory(): String? = genres?.firstOrNull()
