package account

/**
 * Pairs a translation key with whether it is shown untranslated.
 */
class TranslationEntry(
    val translationKey: String,
    /**
     * use the key raw without translation applied
     */
    val useRaw: Boolean
)
