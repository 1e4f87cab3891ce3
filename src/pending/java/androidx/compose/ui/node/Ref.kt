package androidx.compose.ui.node

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Very simple class that acts as a mutable reference to a value.
 */
@StabilityInferred(parameters = 0)
class Ref<T> {
    /**
     * Exposed as a plain field, so a() and b() are optional accessors.
     */
    @JvmField
    var a: T? = null

    fun a(): T? = a

    fun b(a: T?) {
        this.a = a
    }
}
