/*
 * Assigns a given Translator straight to a TranslatorHolder's translator field, replacing any
 * earlier value.
 */
package notification;

import account.Translator;

import javax.inject.Provider;

public final class TranslatorInjector {
    private Provider<Translator> translatorProvider;

    public static void injectTranslator(TranslatorHolder holder, Translator translator) {
        holder.translator = translator;
    }
}
