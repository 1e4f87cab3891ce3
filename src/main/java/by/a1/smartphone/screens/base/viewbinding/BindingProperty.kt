/*
 * Caches a view binding as a read-only delegate tied to a lifecycle that each subclass chooses.
 * The first read builds the binding from the owner, registers this object as an observer of that
 * lifecycle, and caches the binding. On destroy it unregisters and clears the cache, so the next
 * read builds a new binding.
 */
package by.a1.smartphone.screens.base.viewbinding

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

abstract class BindingProperty<TOwner, TViewBinding: ViewBinding>(
    private val bindingFactory: (TOwner) -> TViewBinding
) : ReadOnlyProperty<TOwner, TViewBinding>, DefaultLifecycleObserver {

    private var binding: TViewBinding? = null

    override fun getValue(thisRef: TOwner, property: KProperty<*>): TViewBinding {
        binding?.let { return it }

        val viewBinding = bindingFactory(thisRef)
        val lifecycle = getLifecycleOwner(thisRef).lifecycle
        // Every state except DESTROYED passes this check; after destruction each read returns a
        // fresh binding that is neither cached nor observed.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            lifecycle.addObserver(this)
            binding = viewBinding
        }
        return viewBinding
    }

    abstract fun getLifecycleOwner(lifecycleProvider: TOwner): LifecycleOwner

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        // Clearing runs as a later main-thread message, so reads during the remaining destroy
        // callbacks still get the cached binding.
        mainHandler.post { binding = null }
    }
}
