// Stand-in for Toothpick's Kotlin extension (KTP) property delegate, which no registry serves:
// `val x: T by inject()` is taken from the scope that injected the property's owner, when first read.
package toothpick.ktp.delegate

import java.util.Collections
import java.util.WeakHashMap
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import toothpick.Scope

inline fun <reified T : Any> inject(name: String? = null): InjectDelegate<T> = InjectDelegate(T::class.java, name)

class InjectDelegate<T : Any>(private val type: Class<T>, private val name: String?) : ReadOnlyProperty<Any, T> {
    private var value: T? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): T = value ?: run {
        val scope = checkNotNull(scopes[thisRef]) { "${thisRef.javaClass.name} was not injected before ${property.name} was read" }
        (if (name == null) scope.getInstance(type) else scope.getInstance(type, name)).also { value = it }
    }

    companion object {
        private val scopes: MutableMap<Any, Scope> = Collections.synchronizedMap(WeakHashMap())

        fun register(target: Any, scope: Scope) {
            scopes[target] = scope
        }
    }
}
