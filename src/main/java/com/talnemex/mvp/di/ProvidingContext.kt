/*
 * Completes a binding begun by provided, either with a lambda wrapped as a javax.inject Provider
 * or with a provider class, marked as providing a singleton when requested.
 */
package com.talnemex.mvp.di

import javax.inject.Provider

import toothpick.config.Binding

class ProvidingContext<T: Any>(
        val binding: Binding<T>.CanBeBound,
        val singleton: Boolean
) {
    infix fun by(create: () -> T) = binding.toProviderInstance(Provider(create))
    inline fun <reified TProvider : Provider<out T>> by(): Binding<T>.CanProvideSingletonOrSingleton {
        return binding.toProvider(TProvider::class.java).also {
            if (singleton) it.providesSingleton()
        }
    }
}
