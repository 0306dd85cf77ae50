/*
 * Supplies a ViewModelStore by calling the owner lambda on each invoke, so the owner is looked up
 * each time.
 */
package app.dialog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val storeOwner: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return storeOwner().viewModelStore
    }

}
