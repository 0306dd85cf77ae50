/*
 * Fills PlayerActivity's injected dependencies by writing each field directly, with one static
 * setter per field. A setter stores exactly what it is given, null included, and a later call
 * replaces the earlier value. Nothing here checks that every field has been set, so the activity
 * sees only what its caller has run. Renaming or retyping one of those fields means changing its
 * setter too.
 */
package app.player2;

import android.media.AudioManager;

import account.Translator;
import app.norvator.tv.norvator.player.ui.PlayerActivity;
import app.player.CastMirrorController;
import app.player.PlayerController;
import app.prefs.Preferences;
import blackouts.BlackoutsManager;
import content.ContentCache;
import debug.DebugViewAdapter;
import epg.ChangeEpgForChannelWatcher;
import epg.ChangeEpgForRestartWatcher;
import mirror.MirrorHandler;
import playback.PlayerSubcomponent;

/**
 * Writes the player screen's injected members, which must stay non-private in PlayerActivity.
 */
public final class PlayerActivityInjector {
    /**
     * The setters impose no order among themselves; each touches only its own field.
     */
    public static void setPlayerController(PlayerActivity instance, PlayerController playerController) {
        instance.playerController = playerController;
    }

    /**
     * The view model arrives already built. OnlinePlayerViewModelFactory.get() makes a new
     * instance on each call, so the activity keeps whichever one is stored here.
     */
    public static void setPlayerViewModel(PlayerActivity instance, PlayerViewModel playerViewModel) {
        instance.playerViewModel = playerViewModel;
    }

    public static void setAudioManager(PlayerActivity instance, AudioManager audioManager) {
        instance.audioManager = audioManager;
    }

    public static void setTranslator(PlayerActivity instance, Translator translator) {
        instance.translator = translator;
    }

    public static void setChangeEpgForChannelWatcher(PlayerActivity instance, ChangeEpgForChannelWatcher watcher) {
        instance.changeEpgForChannelWatcher = watcher;
    }

    public static void setChangeEpgForRestartWatcher(PlayerActivity instance, ChangeEpgForRestartWatcher watcher) {
        instance.changeEpgForRestartWatcher = watcher;
    }

    public static void setMirrorHandler(PlayerActivity instance, MirrorHandler mirrorHandler) {
        instance.mirrorHandler = mirrorHandler;
    }

    public static void setCastMirrorController(PlayerActivity instance, CastMirrorController castMirrorController) {
        instance.castMirrorController = castMirrorController;
    }

    public static void setPreferences(PlayerActivity instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    public static void setContentCache(PlayerActivity instance, ContentCache contentCache) {
        instance.contentCache = contentCache;
    }

    public static void setBlackoutsManager(PlayerActivity instance, BlackoutsManager blackoutsManager) {
        instance.blackoutsManager = blackoutsManager;
    }

    /**
     * The field is named castDialogComponent but is typed PlayerSubcomponent; the parameter must
     * match that type.
     */
    public static void setCastDialogComponent(PlayerActivity instance, PlayerSubcomponent castDialogComponent) {
        instance.castDialogComponent = castDialogComponent;
    }

    public static void setDebugViewAdapter(PlayerActivity instance, DebugViewAdapter debugViewAdapter) {
        instance.debugViewAdapter = debugViewAdapter;
    }
}
