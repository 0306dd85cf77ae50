package app.dialog

/**
 * The first two options are required. The third and fourth default to null.
 */
data class DialogData<T>(
        val description: String?,
        val firstOption: Pair<String, T>,
        val secondOption: Pair<String, T>,
        val thirdOption: Pair<String, T>? = null,
        val fourthOption: Pair<String, T>? = null
)
