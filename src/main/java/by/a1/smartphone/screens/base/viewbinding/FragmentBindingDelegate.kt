/*
 * Ties the cached binding to the fragment's view lifecycle, so the binding is dropped when the
 * view is destroyed, not when the fragment is.
 */
package by.a1.smartphone.screens.base.viewbinding

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

class FragmentBindingDelegate<TFragment : Fragment, TBinding : ViewBinding>(
    bindingFactory: (TFragment) -> TBinding
) : BindingProperty<TFragment, TBinding>(bindingFactory) {

    override fun getLifecycleOwner(lifecycleProvider: TFragment): LifecycleOwner =
        lifecycleProvider.viewLifecycleOwner
}
