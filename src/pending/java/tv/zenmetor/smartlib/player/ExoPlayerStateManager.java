/*
 * Keeps one shared poller that reads an ExoPlayer's position every 200 ms on the player's
 * application looper and passes each reading to an IListener. A reading more than 400 ms away from
 * the expected position is reported as a seek. attach must run before polling does anything, and
 * release removes the pending callback and drops the player and listener. The fields are public;
 * ExoPlayerAdapter adjusts expectedPosition and calls update directly between ticks.
 */
package tv.zenmetor.smartlib.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import logging.TraceLogger;

public class ExoPlayerStateManager {
    /**
     * This listener is used to get player events.
     */
    public interface IListener {
        void onUpdatePlayerPosition(ExoPlayer player, long position);
        void onSeek(ExoPlayer player, long expectedPosition, long actualPosition);
    }

    public static ExoPlayerStateManager instance;

    public ExoPlayer player;
    public Handler handler;
    public Runnable updateTask;
    public Timeline.Period period;
    public long expectedPosition;
    public long lastUpdateTime;
    public IListener listener;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized ExoPlayerStateManager getInstance() {
        if (instance == null) {
            instance = new ExoPlayerStateManager();
        }
        return instance;
    }

    /**
     * Each run checks once and re-posts itself, so polling continues until release removes the
     * callback.
     */
    private void scheduleUpdate() {
        update();
        handler.postDelayed(updateTask, 200);
    }

    /**
     * Does nothing unless a player is attached, so a second call returns without effect.
     */
    public void release() {
        if (player != null) {
            TraceLogger.getInstance().debug("BpkStateManager", "Destroying player state manager");
            handler.removeCallbacks(updateTask);
            updateTask = null;
            player = null;
            listener = null;
        }
    }

    /**
     * Falls back to the main looper when the player reports none. Polling starts at once: the
     * first position goes to the listener, then updateTask runs synchronously, doing one check and
     * posting the next.
     */
    public void attach(ExoPlayer player, IListener listener) {
        this.player = player;
        period = new Timeline.Period();
        Looper current = player.getApplicationLooper();
        if (current == null) {
            current = Looper.getMainLooper();
        }
        handler = new Handler(current);
        expectedPosition = computePosition();
        lastUpdateTime = 0;
        this.listener = listener;
        updateTask  = (() ->
            scheduleUpdate()
        );
        if (listener != null) {
            listener.onUpdatePlayerPosition(player, expectedPosition);
        }
        updateTask.run();
    }

    /**
     * The early return on a missing player also skips the timestamp, so lastUpdateTime only marks
     * checks that ran; exceptions from the check are printed and swallowed.
     */
    public final void update() {
        synchronized (this) {
            if (player == null) return ;
            try {
                checkForSeek();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * With expected 10200 the accepted window is 9800 to 10600: a reading of 10250 passes, while
     * 15000 is reported as onSeek(10200, 15000). The next expectation is a fresh reading plus the
     * 200 ms tick.
     */
    public final void checkForSeek() {
        if (player == null || listener == null) return;
        long position = computePosition();
        if (listener != null) {
            listener.onUpdatePlayerPosition(player, position);
        }
        long upperboundary = expectedPosition + 400;
        long lowerboundary = expectedPosition - 400;
        if ((position < lowerboundary)
                || (position > upperboundary)) {
            if (listener != null) {
                listener.onSeek(player, expectedPosition, position);
            }
            if (position < lowerboundary) {
                TraceLogger.getInstance().debug("BpkStateManager", "backward seek...beginning : " + expectedPosition + "....end : " + position);
            } else if (position > upperboundary) {
                TraceLogger.getInstance().debug("BpkStateManager", "forward seek...beginning : " + expectedPosition + "....end : " + position);
            }
        }
        expectedPosition = computePosition() + 200 ;
    }

    /**
     * Returns wall-clock ms for a live window with a known start; otherwise the player position,
     * minus the period's offset within the window for dynamic windows. Requires an attached
     * player.
     */
    public final long computePosition() {
        long position = player.getCurrentPosition();
        if (player.isCurrentWindowDynamic()) {
            // for live, updates window position value as absolute utc timestamp
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                Timeline.Window window = timeline.getWindow(player.getCurrentWindowIndex(), new Timeline.Window());
                // gets absolute start stream time from the current window, except if it is equals to TIME_UNSET
                if (window != null && window.windowStartTimeMs != C.TIME_UNSET) {
                    // For live windows with a known start, the result is an absolute wall-clock
                    // time in ms, not an offset.
                    return (window.windowStartTimeMs + player.getCurrentPosition());
                }
                position = position - timeline.getPeriod(player.getCurrentPeriodIndex(), period).getPositionInWindowMs();
            }
        }
        return position;
    }

}
