/*
 * A function that builds a new FragmentViewModelFactory on every call. It takes the owner holder
 * from the provider at that moment and passes the fragment and default arguments through
 * unchanged.
 */
package app.dialog

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import viewmodel.FragmentViewModelFactory
import viewmodel.ViewModelStoreOwnerHolder

class ViewModelFactoryLambda constructor(
        private val provider: () -> ViewModelStoreOwnerHolder<ViewModel>,
        private val fragment: Fragment,
        private val defaultArgs: Bundle?
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = FragmentViewModelFactory(provider(), fragment, defaultArgs)
}
