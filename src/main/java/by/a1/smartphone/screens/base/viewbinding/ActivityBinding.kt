/*
 * Lazily creates an activity's view binding on first read by passing the activity's layout
 * inflater to the factory; creation is unsynchronized, so the first read must not come from
 * several threads at once.
 */
package by.a1.smartphone.screens.base.viewbinding

import android.app.Activity
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

inline fun <reified T : ViewBinding> AppCompatActivity.viewBinding(
    crossinline factory: (LayoutInflater) -> T,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    factory(layoutInflater)
}

inline fun <reified T : ViewBinding> Activity.viewBinding(
    crossinline factory: (LayoutInflater) -> T,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    factory(layoutInflater)
}
