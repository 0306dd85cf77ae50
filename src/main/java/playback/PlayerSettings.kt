/*
 * Gathers device playback capabilities from platform codec and DRM queries and from media3: player
 * name and version, Widevine support and security level, HEVC HDR10 decoding, screen size and
 * decoder types. Each call queries afresh, since nothing is cached.
 */
package playback

import android.media.MediaCodecList
import android.media.MediaDrm
import android.content.res.Resources
import android.media.MediaCodecInfo.CodecProfileLevel
import androidx.media3.common.C
import androidx.media3.common.MediaLibraryInfo

/**
 * What this device's player can play, as the play request reports it.
 */
object PlayerSettings {
    fun playerName() = "media3"

    fun playerVersion(): String = MediaLibraryInfo.VERSION

    fun supportedDrm(): List<String> = if (MediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID)) listOf("widevine") else emptyList()

    /**
     * Any failure, such as Widevine being unavailable, yields null; the DRM session is closed
     * after the property is read.
     */
    fun securityLevel(): String? = runCatching { MediaDrm(C.WIDEVINE_UUID).run { getPropertyString("securityLevel").also { close() } } }.getOrNull()

    fun supportsHdr() = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
        !info.isEncoder && "video/hevc" in info.supportedTypes &&
            info.getCapabilitiesForType("video/hevc").profileLevels.any { it.profile == CodecProfileLevel.HEVCProfileMain10HDR10 }
    }

    /**
     * The longer side comes first whatever the orientation, e.g. 1080 by 1920 in portrait gives
     * 1920x1080.
     */
    fun maxResolution(): String = Resources.getSystem().displayMetrics.run { "${maxOf(widthPixels, heightPixels)}x${minOf(widthPixels, heightPixels)}" }

    fun supportedCodecs(): List<String> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { !it.isEncoder }.flatMap { it.supportedTypes.toList() }.distinct()
}
