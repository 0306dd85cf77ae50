/*
 * Holds either a value or nothing. of() turns null into None, and get() turns None back into null.
 */
package app.dialog

sealed class Optional<out T> {

    companion object {
        fun <B> of(value: B?): Optional<B> = if (value == null) None else Some(value)
    }

    class Some<out T>(private val element: T) : Optional<T>() {
        fun getElement(): T = element
    }

    object None : Optional<Nothing>()

    fun get(): T? = (this as? Some<T>)?.getElement()
}

fun <T> T.optional() = Optional.of(this)
