package com.talnemex.mvvm.base

import androidx.appcompat.app.AppCompatActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * An activity's binding, created by [create] on first read and kept for the activity.
 */
class ActivityBindingDelegate<T>(private val create: (AppCompatActivity) -> T) : ReadOnlyProperty<AppCompatActivity, T> {
    private var binding: T? = null

    override fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T =
        binding ?: create(thisRef).also { binding = it }
}
