package notification;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import account.Translator;

import wd.a_2;

import provision.ProvisionRepository;

/**
 * Supplies NotificationPresenter instances from four held a_2 sources.
 */
public final class NotificationPresenterFactory implements a_2 {
    private final a_2<NotificationManagerCompat> notificationManagerProvider;
    private final a_2<ProvisionRepository> repositoryProvider;
    private final a_2<Translator> translatorProvider;
    private final a_2<LifecycleOwner> appLifecycleOwnerProvider;

    /**
     * Only stores the sources; none of them is read before get() runs.
     */
    public NotificationPresenterFactory(a_2<NotificationManagerCompat> provider, a_2<ProvisionRepository> provider2, a_2<Translator> provider3, a_2<LifecycleOwner> provider4) {
        this.notificationManagerProvider = provider;
        this.repositoryProvider = provider2;
        this.translatorProvider = provider3;
        this.appLifecycleOwnerProvider = provider4;
    }

    public static NotificationPresenterFactory create(a_2<NotificationManagerCompat> provider, a_2<ProvisionRepository> provider2, a_2<Translator> provider3, a_2<LifecycleOwner> provider4) {
        return new NotificationPresenterFactory(provider, provider2, provider3, provider4);
    }

    /**
     * Arguments go to the NotificationPresenter constructor in the order it declares them.
     */
    public static NotificationPresenter newInstance(NotificationManagerCompat notificationManagerCompat, ProvisionRepository provisionRepository, Translator translator, LifecycleOwner lifecycleOwner) {
        return new NotificationPresenter(notificationManagerCompat, provisionRepository, translator, lifecycleOwner);
    }

    /**
     * Each call reads all four sources and returns a new presenter; nothing is cached here.
     */
    @Override // wd.a_2
    public NotificationPresenter get() {
        return newInstance(this.notificationManagerProvider.get(), this.repositoryProvider.get(), this.translatorProvider.get(), this.appLifecycleOwnerProvider.get());
    }
}
