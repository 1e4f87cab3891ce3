/*
 * Wraps an inflating factory in a fragment binding delegate, so the binding is built from the
 * fragment's layout inflater and cached per view lifecycle.
 */
package by.a1.smartphone.screens.base.viewbinding

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

fun <TFragment : Fragment, TBinding : ViewBinding> Fragment.dataBindingByInflate(
    binder: (LayoutInflater) -> TBinding
): BindingProperty<TFragment, TBinding> =
    FragmentBindingDelegate { fragment -> binder(fragment.layoutInflater) }
