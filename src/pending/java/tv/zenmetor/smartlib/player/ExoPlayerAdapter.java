/*
 * Bridges an ExoPlayer instance to the PlayerAdapterHandler base so that playback state, position,
 * bitrate, volume and errors are reported through the base class's notify methods. Attaching first
 * checks the player type and the library version, then registers this object as player, metadata
 * and audio listener; detaching removes the same listeners. The first READY reached from
 * STATE_IDLE attaches the shared ExoPlayerStateManager, which then polls position and calls back
 * into onUpdatePlayerPosition and onSeek. Later READY and BUFFERING transitions correct that
 * manager's expected position, force an immediate check, and report stall, resume and pause.
 * Getters return cached fields kept current by these callbacks, and initSessionPlayerObjects
 * resets the per-session fields.
 */
package tv.zenmetor.smartlib.player;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.hippo.quickjs.android.JSContext;
import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;

import metadata.MetadataOutputListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler;

import logging.TraceLogger;

public class ExoPlayerAdapter extends PlayerAdapterHandler implements ExoPlayerStateManager.IListener, Player.EventListener, MediaSourceEventListener, AudioListener {

    private static final String TAG = "BpkExoPlayerAdapter";
    private ExoPlayer mPlayer;
    private boolean mStarted;
    /**
     * Playback state seen at the last ready or buffering handling; it starts as STATE_IDLE, which
     * is what lets the first READY take the start path.
     */
    private int mPreviousPlaybackState;
    private boolean mPreviousPlayWhenReady;
    /**
     * Captured once per session at the first READY from getPlayerDuration, so it is 0 for live
     * windows.
     */
    private long mDuration;
    private float mVolume;
    /**
     * Video bitrate in kbps: -1 after a session reset until first measured, and 0 when no
     * video-like format is selected.
     */
    private int mBitrate;
    /**
     * Last position pushed by the state manager, in ms; for live windows with a known start it is
     * an absolute wall-clock time rather than an offset.
     */
    private long mPosition;
    /**
     * Reused scratch object for the timeline period lookup in getPlayerPosition.
     */
    private Timeline.Period mPeriod = new Timeline.Period();
    /**
     * Receives timed metadata from the player; it is registered only when the player is a
     * SimpleExoPlayer.
     */
    private MetadataOutputListener mEventListener = new MetadataOutputListener(this);

    /**
     * Fixed at construction from the version string, so checkPlayer gives the same answer for the
     * adapter's whole lifetime.
     */
    private final boolean mUnsupportedVersion;

    public ExoPlayerAdapter(){
        // Matching uses substring tests: "2.11.4" contains "2.11." and is flagged, while "2.13.3"
        // matches none of the listed prefixes.
        mUnsupportedVersion = getVersion().contains("2.11.") ||
                getVersion().contains("2.10.") ||
                getVersion().contains("2.9.") ||
                getVersion().contains("2.8.") ||
                getVersion().contains("2.7.") ||
                getVersion().contains("2.6.");
    }


    @Override
    public boolean attachPlayer(JSObject receiver, Object player, Object activity) {
        // The base attach runs only for a player that passes checkPlayer; otherwise the caller
        // gets false and no listeners are registered.
        if(checkPlayer(player, activity)) {
            super.attachPlayer(receiver, player, activity);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean checkPlayer(Object player, Object activity) {
        // Accepted only when the detected version is not in the 2.6–2.11 list that mUnsupportedVersion
        // matches. Any other version, including the fallback, passes this check.
        if (player instanceof ExoPlayer && !mUnsupportedVersion) {
            return true;
        }
        return false;
    }

    @Override
    public void attachPlayerOnSameThread(Object player, Object activity) {
        // The base class runs first, then this object is added as player event listener. Metadata
        // output and the audio listener are added only on SimpleExoPlayer, and only then is the
        // starting volume read; for any other ExoPlayer mVolume stays 0 because onVolumeChanged
        // never arrives.
        super.attachPlayerOnSameThread(player, activity);
        mPlayer = (ExoPlayer)player;
        mPlayer.addListener(this);
        if (mPlayer instanceof SimpleExoPlayer) {
            TraceLogger.getInstance().info(TAG, "ExoPlayer metadata output enabled");
            ((SimpleExoPlayer) mPlayer).addMetadataOutput(mEventListener);
            ((SimpleExoPlayer) mPlayer).addAudioListener(this);
            mVolume = ((SimpleExoPlayer) mPlayer).getVolume();
        }
    }

    @Override
    public void detachPlayer() {
        // Stops the shared state manager's polling and drops its listener before the base detach
        // runs.
        ExoPlayerStateManager.getInstance().release();
        super.detachPlayer();
    }

    @Override
    public void detachPlayerOnSameThread() {
        // Removes listeners using the same SimpleExoPlayer split as attaching, then drops the
        // reference; a second call finds mPlayer null and only runs the base method.
        if (mPlayer != null) {
            if (mPlayer instanceof SimpleExoPlayer) {
                ((SimpleExoPlayer) mPlayer).removeMetadataOutput(mEventListener);
                ((SimpleExoPlayer) mPlayer).removeAudioListener(this);
            }
            mPlayer.removeListener(this);
            mPlayer = null;
        }
        super.detachPlayerOnSameThread();
    }

    @Override
    public String getVersion() {
        String version;
        // Reads ExoPlayerLibraryInfo.VERSION by reflection; any failure in the lookup or the cast
        // lands in the catch and returns the fixed string.
        try {
            Class c = ExoPlayerLibraryInfo.class;
            Field field = c.getField("VERSION");
            version = (String) field.get(c);
        } catch (Exception e) {
            e.printStackTrace();
            version = "2.13.3";                // fallback version
        }
        return version;
    }

    @Override
    public String getName() {
        return "Exoplayer";
    }

    @Override
    public JSValue getCapabilities() {
        // Builds a new object in the engine's shared JS context with a single adTracking flag set
        // to true.
        JSContext context = CoreEngine.getInstance().getJSContext();
        JSObject capabilities = context.createJSObject();
        capabilities.setProperty("adTracking", context.createJSBoolean(true));
        return capabilities;
    }

    @Override
    public void releaseSessionPlayerObjects() {
        // Only stops the state manager; the player listeners stay registered until detach.
        ExoPlayerStateManager.getInstance().release();
    }

    @Override
    public void initSessionPlayerObjects() {
        // Clears mStarted and sets the previous state to STATE_IDLE so the next READY takes the
        // start path in onPlayerReadyState; getBitrate reports -1 until the first measurement.
        mStarted = false;
        mBitrate = -1;
        mPosition = 0;
        mDuration = 0;
        mPreviousPlayWhenReady = false;
        mPreviousPlaybackState = Player.STATE_IDLE;
    }

    @Override
    public int getBitrate() {
        return mBitrate;
    }

    /**
     * Returns the bitrate in kbps of the first selected track whose format looks like video
     * (positive width or a video/ MIME type), or 0 with no player or no such track. Only
     * AdaptiveTrackSelection and a class named TestTrackSelection are examined. A selected format
     * at 2,500,000 bps gives 2500; because of integer division any bitrate under 1000 also gives
     * 0.
     */
    public int getPlayerBitrate() {
        if (mPlayer != null) {
            TrackSelectionArray trackSelectionArray = mPlayer.getCurrentTrackSelections();
            for ( TrackSelection trackSelection : trackSelectionArray.getAll()) {
                if (trackSelection != null) {
                    if (trackSelection instanceof AdaptiveTrackSelection) {
                        Format format = ((AdaptiveTrackSelection)trackSelection).getSelectedFormat();
                        if (format != null) {
                            int width = format.width;
                            String mimeType = format.sampleMimeType;
                            if ((width > 0) || (mimeType != null && mimeType.startsWith("video/"))) {
                                return format.bitrate / 1000; // converts to kbs
                            }
                        }
                    }
                    // if trackSelection is an instance of a test track selection class, use java reflection to get its selected format
                    else if (trackSelection.getClass().getSimpleName().equals("TestTrackSelection")){
                        // The method is looked up by name on the runtime class; a lookup or
                        // invocation failure is printed and the loop moves on to the next
                        // selection.
                        try {
                            Method getFormat = trackSelection.getClass().getMethod("getSelectedFormat");
                            Format format = (Format) getFormat.invoke(trackSelection);
                            if (format != null) {
                                int width = format.width;
                                String mimeType = format.sampleMimeType;
                                if ((width > 0) || (mimeType != null && mimeType.startsWith("video/"))) {
                                    return format.bitrate / 1000; // converts to kbs
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return 0;
    }

    public long getPlayerDuration() {
        // Dynamic (live) windows report 0, so no duration is cached for them.
        return (mPlayer != null && !mPlayer.isCurrentWindowDynamic()) ? mPlayer.getDuration() : 0;
    }

    /**
     * Same computation as ExoPlayerStateManager.computePosition, but on this adapter's player and
     * mPeriod. For a dynamic window with a known start, a window start of W ms and a player
     * position of 5000 give W + 5000.
     */
    public long getPlayerPosition() {
        if (mPlayer != null) {
            long position = mPlayer.getCurrentPosition();
            if (mPlayer.isCurrentWindowDynamic()) {
                // for live, updates window position value as absolute utc timestamp
                Timeline timeline = mPlayer.getCurrentTimeline();
                if (!timeline.isEmpty()) {
                    Timeline.Window window = timeline.getWindow(mPlayer.getCurrentWindowIndex(), new Timeline.Window());
                    // gets absolute start stream time from the current window, except if it is equals to TIME_UNSET
                    if (window != null && window.windowStartTimeMs != C.TIME_UNSET) {
                        return (window.windowStartTimeMs + mPlayer.getCurrentPosition());
                    }
                    // Without a known window start, the period's offset within its window is
                    // subtracted from the player position; an empty timeline leaves the raw
                    // position.
                    position = position - timeline.getPeriod(mPlayer.getCurrentPeriodIndex(), mPeriod).getPositionInWindowMs();
                }
            }
            return position;
        } else {
            return 0;
        }
    }

    @Override
    public double getPosition() {
        // Cached value last pushed by the state manager, not a fresh read from the player.
        return mPosition;
    }

    @Override
    public double getDuration() {
        // Set only at the session's first READY, so later duration changes are not reflected here.
        return mDuration;
    }

    @Override
    public double getVolume() {
        return mVolume;
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
        Player.EventListener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.EventListener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Cached so getVolume needs no player call; the base class is then notified.
        mVolume = volume;
        notifyVolumeChanged(volume);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Each downstream format change re-reads the selected video bitrate; a result of 0 is
        // stored but not reported as a layer switch.
        mBitrate = getPlayerBitrate();
        if (mBitrate != 0) {
            notifyLayerSwitch(mBitrate);
        }
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Only canceled loads count as errors: status 3003 with a code taken from the exception
        // class name, so HttpDataSourceException becomes HttpDataSource. A canceled load with a
        // null error sets 3003 but no code and sends no notification. Any non-canceled load error
        // resets the status to 200 and clears the code.
        if (wasCanceled) {
            setStatusCode(3003);
            String classname = null;
            if (error != null) {
                classname = error.getClass().getSimpleName().replaceAll("Error", "").replaceAll("Exception","");
                setPlayerErrorCode(classname);
                notifyPlayerError(3003, classname);
            }
        } else {
            setStatusCode(200);
            setPlayerErrorCode("");
        }
    }

    /**
     * Handles READY and BUFFERING. The first READY seen from STATE_IDLE before the session started
     * attaches the state manager, caches duration and bitrate, reports the first image and marks
     * the session started. Every later call reports stall start or end, re-runs the seek check
     * with a corrected expectation, and reports play or pause.
     */
    private void onPlayerReadyState() {
        if (mPlayer == null) return;
        if (!mStarted && (mPreviousPlaybackState == Player.STATE_IDLE)) {
            ExoPlayerStateManager.getInstance().attach(mPlayer, this);
            mDuration = getPlayerDuration();
            mBitrate = getPlayerBitrate();

            notifyFirstImage();

            // Together with mStarted, keeps later calls out of this branch until
            // initSessionPlayerObjects resets them.
            mPreviousPlaybackState = Player.STATE_READY;
            mPreviousPlayWhenReady = true;
            mStarted = true;
        } else {
            boolean isPlaying = mPlayer.getPlayWhenReady();

            int playbackState = mPlayer.getPlaybackState();

            // Shift the expected position by the time elapsed since the last check, then check for seeks again
            if (playbackState == Player.STATE_BUFFERING) {
                notifyStallStart();
                ExoPlayerStateManager manager = ExoPlayerStateManager.getInstance();
                // checkForSeek left expectedPosition 200 ms ahead of its last reading, assuming
                // the next timed tick; this off-schedule check removes those 200 ms and adds the
                // real time since the last update. Expected 10200 with 80 ms elapsed gives 10080.
                manager.expectedPosition = manager.expectedPosition - 200L + (System.currentTimeMillis() - manager.lastUpdateTime);
                manager.update();
            } else if (playbackState == Player.STATE_READY) {
                // Ready again, so any earlier error status is cleared before the position re-check
                // and the stall end.
                setStatusCode(200);
                setPlayerErrorCode("");
                ExoPlayerStateManager manager = ExoPlayerStateManager.getInstance();
                manager.expectedPosition = manager.expectedPosition - 200L + (System.currentTimeMillis() - manager.lastUpdateTime);
                manager.update();
                notifyStallEnd(isPlaying);
            }

            // Play or pause is reported on every non-start call, even when playWhenReady has not
            // changed.
            if (isPlaying) {
                notifyResume();
            } else {
                notifyPause();
            }

            mPreviousPlaybackState = playbackState;
            mPreviousPlayWhenReady = isPlaying;
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        onPlayerStateChangedEvent(playbackState);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A play/pause change re-runs state handling with the current playback state so that
        // resume or pause gets reported.
        onPlayerStateChangedEvent(mPlayer.getPlaybackState());
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The player reports its errors as ExoPlaybackException, which the handler below takes.
        onPlayerError((ExoPlaybackException) error);
    }

    /**
     * The code always comes from the ExoPlaybackException class name, giving ExoPlayback whatever
     * the error's actual cause; status 3002 is set even when error is null, but then no
     * notification is sent.
     */
    public void onPlayerError(ExoPlaybackException error) {
        TraceLogger.getInstance().error(TAG, "On player error : "+ error);

        setStatusCode(3002);
        String classname = null;
        if (error != null) {
            classname = ExoPlaybackException.class.getSimpleName().replaceAll("Error", "").replaceAll("Exception", "");
            setPlayerErrorCode(classname);
            notifyPlayerError(3002, classname);
        }
    }

    /**
     * BUFFERING is ignored until the session has started, so buffering before the first READY
     * never reports a stall; ENDED and IDLE are only logged.
     */
    public void onPlayerStateChangedEvent(int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                TraceLogger.getInstance().debug(TAG, "exoPlayer is buffering");
                if (mStarted) {
                    onPlayerReadyState();
                }
                break;
            case Player.STATE_ENDED:
                TraceLogger.getInstance().debug(TAG, "exoPlayer reached end of content");
                break;
            case Player.STATE_IDLE:
                TraceLogger.getInstance().debug(TAG, "exoPlayer is idling");
                break;
            case Player.STATE_READY:
                TraceLogger.getInstance().debug(TAG, "exoPlayer is ready");
                onPlayerReadyState();
                break;
            default:
                TraceLogger.getInstance().error(TAG, "ERROR : unknown playback state : " + playbackState);
        }
    }

    @Override
    public void onUpdatePlayerPosition(ExoPlayer player, long position) {
        // Called by the state manager on attach and on every poll; apart from the session reset it
        // is the only writer of mPosition.
        mPosition = position;
    }

    @Override
    public void onSeek(ExoPlayer player, long expectedPosition, long actualPosition) {
        // Forwards a jump detected by the state manager, with the position it expected and the one
        // it observed.
        notifySeek(expectedPosition, actualPosition);
    }

    public void onAudioSessionId(int audioSessionId) { }

    /**
     * Load start, completion and cancellation are not used; only load errors and downstream format
     * changes feed reports.
     */
    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(int maxSeekToPreviousPositionMs) {
        Player.EventListener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onStaticMetadataChanged(List<Metadata> metadataList) {

    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.EventListener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.EventListener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.EventListener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.EventListener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.EventListener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {
    }

    /**
     * Seeks are not taken from this callback; position jumps are found by the state manager's
     * polling.
     */
    @Override
    public void onSeekProcessed() {
    }

    public void onExperimentalSleepingForOffloadChanged(boolean sleepingForOffload) {
    }

    /**
     * No-op; state changes arrive through onPlaybackStateChanged and onPlayWhenReadyChanged
     * instead.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }
}
