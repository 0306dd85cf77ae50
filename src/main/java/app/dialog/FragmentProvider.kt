/*
 * Function-style supplier that always returns the Fragment given at construction.
 */
package app.dialog

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
