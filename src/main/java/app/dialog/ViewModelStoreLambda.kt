/*
 * A function that gets the owner from the provider on each call and returns its ViewModelStore, so
 * the owner is resolved lazily.
 */
package app.dialog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLambda(private val storeOwnerProvider: () -> ViewModelStoreOwner) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return storeOwnerProvider().viewModelStore
    }
}
