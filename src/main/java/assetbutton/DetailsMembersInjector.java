/*
 * Offers one static setter per dependency of a DetailsTarget, each writing a given value straight
 * into the matching field of the target and replacing whatever was there. The setters touch
 * distinct fields, so they can be called in any order, and none of them checks its arguments; a
 * null target throws NullPointerException, while a null value is simply stored.
 */
package assetbutton;

import app.prefs.Preferences;

import app.dialog.AssetDataCollector;

import account.PermissionManager;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import app.norvator.tv.norvator.tvapi.details.DetailsTarget;

import flavor.FlavorConstants;

import subtitles.SeriesVodSubtitleSource;

import account.Translator;

import javax.inject.Provider;

public final class DetailsMembersInjector {
    private Provider<AssetDataCollector> assetDataCollectorProvider;
    private Provider<FlavorConstants> flavorConstantsProvider;
    private Provider<PermissionManager> permissionManagerProvider;
    private Provider<StateFlow<Locale>> preferredLocaleProvider;
    private Provider<SeriesVodSubtitleSource> seriesVodSubtitleProvider;
    private Provider<Preferences> sharedPrefsProvider;
    private Provider<Translator> translatorProvider;

    /**
     * Each setter returns nothing and assigns the reference itself, so later changes to the passed
     * object are seen through the target's field.
     */
    public static void setAssetDataCollector(DetailsTarget presenter, AssetDataCollector assetDataCollector) {
        presenter.assetDataCollector = assetDataCollector;
    }

    public static void setFlavorConstants(DetailsTarget presenter, FlavorConstants flavorConstants) {
        presenter.flavorConstants = flavorConstants;
    }

    public static void setPermissionManager(DetailsTarget presenter, PermissionManager permissionManager) {
        presenter.permissionManager = permissionManager;
    }

    /**
     * Stores the StateFlow of Locale itself, not a resolved Locale.
     */
    public static void setPreferredLocale(DetailsTarget presenter, StateFlow<Locale> preferredLocaleStream) {
        presenter.preferredLocale = preferredLocaleStream;
    }

    public static void setSeriesVodSubtitle(DetailsTarget presenter, SeriesVodSubtitleSource seriesVodSubtitleSource) {
        presenter.seriesVodSubtitle = seriesVodSubtitleSource;
    }

    /**
     * Calling this twice leaves only the second Preferences in place, as with every setter here.
     */
    public static void setSharedPrefs(DetailsTarget presenter, Preferences preferences) {
        presenter.sharedPrefs = preferences;
    }

    public static void setTranslator(DetailsTarget presenter, Translator translator) {
        presenter.translator = translator;
    }
}
