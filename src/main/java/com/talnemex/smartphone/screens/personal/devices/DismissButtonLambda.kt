/*
 * Zero-argument function object that forwards each invocation to the wrapped dismiss callback.
 */
package com.talnemex.smartphone.screens.personal.devices

import kotlin.jvm.internal.Lambda

internal class DismissButtonLambda(
    private val dismiss: () -> Unit,
) : Lambda<Unit>(0),
    Function0<Unit>{
    override fun invoke() {
        this.dismiss()
    }
}
