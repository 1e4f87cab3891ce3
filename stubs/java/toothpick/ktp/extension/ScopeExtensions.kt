// Stand-in for Toothpick's Kotlin extension (KTP) scope helpers, which no registry serves.
package toothpick.ktp.extension

import toothpick.Lazy
import toothpick.Scope

inline fun <reified T : Any> Scope.getInstance(name: String? = null): T =
    if (name == null) getInstance(T::class.java) else getInstance(T::class.java, name)

inline fun <reified T : Any> Scope.getLazy(name: String? = null): Lazy<T> =
    if (name == null) getLazy(T::class.java) else getLazy(T::class.java, name)
