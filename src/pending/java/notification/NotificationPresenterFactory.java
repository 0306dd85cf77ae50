/*
 * Builds a NotificationPresenter on demand: get() resolves the notification manager, provision
 * repository, translator and lifecycle owner Providers in that order and passes the values to
 * newInstance. Until then the Providers are only held, and each call returns a new presenter.
 */
package notification;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import account.Translator;

import javax.inject.Provider;

import provision.ProvisionRepository;

/**
 * Supplies NotificationPresenter instances from four held Provider sources.
 */
public final class NotificationPresenterFactory implements Provider {
    private final Provider<NotificationManagerCompat> notificationManagerProvider;
    private final Provider<ProvisionRepository> repositoryProvider;
    private final Provider<Translator> translatorProvider;
    /**
     * Supplies the LifecycleOwner handed to the presenter as its fourth argument.
     */
    private final Provider<LifecycleOwner> appLifecycleOwnerProvider;

    public NotificationPresenterFactory(Provider<NotificationManagerCompat> notificationManagerProvider, Provider<ProvisionRepository> repositoryProvider, Provider<Translator> translatorProvider, Provider<LifecycleOwner> appLifecycleOwnerProvider) {
        this.notificationManagerProvider = notificationManagerProvider;
        this.repositoryProvider = repositoryProvider;
        this.translatorProvider = translatorProvider;
        this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
    }

    public static NotificationPresenterFactory create(Provider<NotificationManagerCompat> notificationManagerProvider, Provider<ProvisionRepository> repositoryProvider, Provider<Translator> translatorProvider, Provider<LifecycleOwner> appLifecycleOwnerProvider) {
        return new NotificationPresenterFactory(notificationManagerProvider, repositoryProvider, translatorProvider, appLifecycleOwnerProvider);
    }

    /**
     * Argument order matches the NotificationPresenter constructor; callers with ready values can
     * use this directly instead of the Providers.
     */
    public static NotificationPresenter newInstance(NotificationManagerCompat notificationManagerCompat, ProvisionRepository provisionRepository, Translator translator, LifecycleOwner lifecycleOwner) {
        return new NotificationPresenter(notificationManagerCompat, provisionRepository, translator, lifecycleOwner);
    }

    @Override // javax.inject.Provider
    public NotificationPresenter get() {
        // Because the class uses the raw Provider type, this NotificationPresenter return type is
        // only visible to callers typed as NotificationPresenterFactory.
        return newInstance(this.notificationManagerProvider.get(), this.repositoryProvider.get(), this.translatorProvider.get(), this.appLifecycleOwnerProvider.get());
    }
}
