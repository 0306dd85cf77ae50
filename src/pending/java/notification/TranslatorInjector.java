package notification;

import account.Translator;

import wd.a_2;

public final class TranslatorInjector {
    private a_2<Translator> translatorProvider;

    /**
     * Overwrites holder.translator directly, so that field must stay non-private in package
     * notification.
     */
    public static void injectTranslator(TranslatorHolder holder, Translator translator) {
        holder.translator = translator;
    }
}
