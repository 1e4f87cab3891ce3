/*
 * Reified Toothpick module helpers: instance binds a fixed object, provided begins a binding that
 * ProvidingContext completes, and alias maps a type to a subtype.
 */
package com.talnemex.mvp.di

import toothpick.config.Module

inline fun <reified T : Any> Module.instance(instance: T, name: String? = null) {
    bind(T::class.java).withName(name).toInstance(instance)
}
inline fun <reified T : Any> Module.provided(name: String? = null, singleton: Boolean = false): ProvidingContext<T> {
    val binding = bind(T::class.java).withName(name)
    return ProvidingContext(binding, singleton)
}
/**
 * R must be a subtype of T, and the singleton flag marks the aliased binding singleton.
 */
inline fun <reified T : Any, reified R: T> Module.alias(name: String? = null, singleton: Boolean = false) =
        bind(T::class.java).withName(name).to(R::class.java).also {
            if (singleton) it.singleton()
        }
