package streaming

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

/** The app's measure of the network's bandwidth, which the streams' data sources report to. */
@UnstableApi
class SolocooBandwidthMeter(context: Context) : BandwidthMeter by DefaultBandwidthMeter.getSingletonInstance(context)
