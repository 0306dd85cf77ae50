package app.norvator.tv.norvator.model.extensions

/** The text cut to maxLen characters, with an ellipsis when cut. */
fun String.shortenedText(maxLen: Int): String = if (length <= maxLen) this else take(maxLen - 1).trimEnd() + "…"
