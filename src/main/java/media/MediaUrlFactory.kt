/*
 * Builds a Media3 item and source for a stream: streamType turns the server's media type into a
 * MIME type, and createMediaSource adds Widevine DRM when a licence URL is given and routes HTTP
 * transfers through the bandwidth meter's listener.
 */
package media

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import streaming.SolocooBandwidthMeter

/** Media sources for the TV API's streams, with their DRM licence and the app's bandwidth meter. */
@UnstableApi
object MediaUrlFactory {
    /** The MIME type of a stream of the server's media type, null for a plain file. */
    fun streamType(mediaType: String?): String? = when (mediaType?.lowercase()) {
        "dash" -> MimeTypes.APPLICATION_MPD
        "hls" -> MimeTypes.APPLICATION_M3U8
        "smooth" -> MimeTypes.APPLICATION_SS
        else -> null
    }

    fun createMediaSource(
        context: Context,
        uri: String?,
        streamType: String?,
        licenseUrl: String,
        bandwidthMeter: SolocooBandwidthMeter
    ): Pair<MediaSource, MediaItem> {
        // A null MIME type leaves Media3 to infer the format from the URI.
        val item = MediaItem.Builder().setUri(uri).setMimeType(streamType).apply {
            // An empty licence URL gives an item with no DRM configuration.
            if (licenseUrl.isNotEmpty()) setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri(licenseUrl).build())
        }.build()
        val dataSource = DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory().setTransferListener(bandwidthMeter.transferListener))
        // The item is returned as well, so the caller can give the player the same item the source
        // was built from.
        return DefaultMediaSourceFactory(dataSource).createMediaSource(item) to item
    }
}
