package app.info

/** Resolves the first argument through the owner's prefs and translator; the second argument is not used. */
class StringFetchLambda(private val owner: SearchHost) : suspend (String?, String?) -> String? {

    /**
     * A null value returns null at once, and the prefs are never read.
     */
    override suspend fun invoke(value: String?, ignored: String?): String? = value?.let {
        owner.prefs.fetchString(owner.translator, it)
    }
}
