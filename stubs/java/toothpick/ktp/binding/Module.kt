// Stand-in for Toothpick's Kotlin extension (KTP) binding DSL, which no registry serves: `module { }`
// and `bind<T>()` over the real toothpick.config.Module and Binding.
package toothpick.ktp.binding

import javax.inject.Provider
import kotlin.reflect.KClass
import toothpick.config.Binding
import toothpick.config.Module

fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)

inline fun <reified T : Any> Module.bind(): CanBeNamed<T> = CanBeNamed(bind(T::class.java))

class CanBeNamed<T : Any>(@PublishedApi internal val named: Binding<T>.CanBeNamed) : CanBeBound<T>(named) {
    fun withName(name: String): CanBeBound<T> = CanBeBound(named.withName(name))
}

open class CanBeBound<T : Any>(@PublishedApi internal val bound: Binding<T>.CanBeBound) {
    fun singleton(): Binding<T>.CanBeReleasable = bound.singleton()

    inline fun <reified P : T> toClass(): Binding<T>.CanBeSingleton = bound.to(P::class.java)

    fun toInstance(instance: T) = bound.toInstance(instance)

    /** The instance is made by [create] when it is first asked for, then kept. */
    fun toInstance(create: () -> T): Binding<T>.CanProvideReleasable =
        bound.toProviderInstance(Provider { create() }).providesSingleton()

    fun toProvider(providerClass: KClass<out Provider<out T>>): Binding<T>.CanProvideSingletonOrSingleton =
        bound.toProvider(providerClass.java)

    fun toProviderInstance(create: () -> T): Binding<T>.CanProvideSingleton =
        bound.toProviderInstance(Provider { create() })
}
