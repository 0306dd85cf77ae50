/*
 * A MutableLiveData whose getValue throws IllegalArgumentException instead of returning null, so
 * callers always receive a T.
 */
package app.dialog

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(value: T) : MutableLiveData<T>(value) {
    override fun getValue(): T {
        return super.getValue() ?: throw IllegalArgumentException("Required value was null.")
    }
}
