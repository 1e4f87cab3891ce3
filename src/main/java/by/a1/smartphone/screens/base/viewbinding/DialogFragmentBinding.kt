/*
 * Lazily creates a dialog fragment's view binding from its layout inflater on first read, without
 * synchronization, and keeps it for the fragment object's whole lifetime.
 */
package by.a1.smartphone.screens.base.viewbinding

import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

inline fun <reified T : ViewBinding> DialogFragment.viewBinding(
    crossinline factory: (LayoutInflater) -> T,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    factory(layoutInflater)
}
