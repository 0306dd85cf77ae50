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
    public static void setPlayerController(PlayerActivity instance, PlayerController playerController) {
        instance.playerController = playerController;
    }

    public static void setPlayerViewModel(PlayerActivity instance, PlayerViewModel playerViewModel) {
        instance.playerViewModel = playerViewModel;
    }

    public static void setAudioManager(PlayerActivity instance, AudioManager audioManager) {
        instance.audioManager = audioManager;
    }

    public static void setSubscriptionRepository(PlayerActivity instance, Translator subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }

    public static void setChangeEpgForChannelWatcher(PlayerActivity instance, ChangeEpgForChannelWatcher watcher) {
        instance.changeEpgForChannelWatcher = watcher;
    }

    public static void setChangeEpgForRestartWatcher(PlayerActivity instance, ChangeEpgForRestartWatcher watcher) {
        instance.changeEpgForRestartWatcher = watcher;
    }

    public static void setSubtitleRepository(PlayerActivity instance, MirrorHandler subtitleRepository) {
        instance.subtitleRepository = subtitleRepository;
    }

    public static void setAdsManager(PlayerActivity instance, CastMirrorController adsManager) {
        instance.adsManager = adsManager;
    }

    public static void setAnalyticsTracker(PlayerActivity instance, Preferences analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void setContentCache(PlayerActivity instance, ContentCache contentCache) {
        instance.contentCache = contentCache;
    }

    public static void setBlackoutsManager(PlayerActivity instance, BlackoutsManager blackoutsManager) {
        instance.blackoutsManager = blackoutsManager;
    }

    public static void setCastDialogComponent(PlayerActivity instance, PlayerSubcomponent castDialogComponent) {
        instance.castDialogComponent = castDialogComponent;
    }

    public static void setSearchRepository(PlayerActivity instance, DebugViewAdapter searchRepository) {
        instance.searchRepository = searchRepository;
    }
}
