package com.talnemex.mvvm.base

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's binding, created by [create] on first read and kept for the fragment.
 */
class ViewBindingDelegate<T>(private val create: (Fragment) -> T) : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        binding ?: create(thisRef).also { binding = it }
}
