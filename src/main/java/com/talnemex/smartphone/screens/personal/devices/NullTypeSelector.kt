/*
 * Selector that ignores its input and always returns null.
 */
package com.talnemex.smartphone.screens.personal.devices

private object NullTypeSelector : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
