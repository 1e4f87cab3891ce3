/*
 * Inflates a binding with this group as its layout parent but does not attach it, so callers must
 * add the root themselves; each call inflates a new binding.
 */
package by.a1.smartphone.screens.base.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> ViewGroup.viewBinding(
    factory: (inflater: LayoutInflater, container: ViewGroup, attachToRoot: Boolean) -> T,
): T {
    val inflater = LayoutInflater.from(context)
    return factory(inflater, this, false)
}
