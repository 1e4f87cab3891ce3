/*
 * Shared no-argument callback that does nothing; the private constructor leaves one reusable
 * instance.
 */
package com.talnemex.smartphone.screens.personal.devices

import kotlin.jvm.internal.Lambda

internal class EmptyLambda private constructor() : Lambda<Unit>(0),
    Function0<Unit>{
    override fun invoke() {}

    companion object {
        @JvmField val instance = EmptyLambda()
    }
}
