package assetbutton;

import app.prefs.Preferences;

import dialog.AssetDataCollector;

import account.PermissionManager;

import ie.m0_2;

import java.util.Locale;

import app.norvator.tv.norvator.tvapi.details.DetailsTarget;

import flavor.FlavorConstants;

import subtitles.SeriesVodSubtitleSource;

import account.Translator;

import wd.a_2;

/**
 * Static setters that write straight into DetailsTarget fields. Because DetailsTarget lives in
 * another package, those fields must stay public.
 */
public final class DetailsMembersInjector {
    private a_2<AssetDataCollector> assetDataCollectorProvider;
    private a_2<FlavorConstants> flavorConstantsProvider;
    private a_2<PermissionManager> permissionManagerProvider;
    private a_2<m0_2<Locale>> preferredLocaleProvider;
    private a_2<SeriesVodSubtitleSource> seriesVodSubtitleProvider;
    private a_2<Preferences> sharedPrefsProvider;
    private a_2<Translator> translatorProvider;

    /**
     * Each setter stores its argument as given, replacing any earlier value without a check.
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
     * Stores the m0_2 of Locale itself, not a resolved Locale.
     */
    public static void setPreferredLocale(DetailsTarget presenter, m0_2<Locale> preferredLocaleStream) {
        presenter.preferredLocale = preferredLocaleStream;
    }

    public static void setSeriesVodSubtitle(DetailsTarget presenter, SeriesVodSubtitleSource seriesVodSubtitleSource) {
        presenter.seriesVodSubtitle = seriesVodSubtitleSource;
    }

    public static void setSharedPrefs(DetailsTarget presenter, Preferences preferences) {
        presenter.sharedPrefs = preferences;
    }

    public static void setTranslator(DetailsTarget presenter, Translator translator) {
        presenter.translator = translator;
    }
}
