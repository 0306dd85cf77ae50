/*
 * Returns the given activity's ViewModelStore on each call, for code that expects a store provider
 * function.
 */
package app.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreFactory(private val activity: AppCompatActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
