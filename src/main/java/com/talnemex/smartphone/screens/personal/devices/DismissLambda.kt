/*
 * Takes no arguments and calls the stored dismiss callback on every invocation.
 */
package com.talnemex.smartphone.screens.personal.devices

import kotlin.jvm.internal.Lambda

internal class DismissLambda(
    private val dismiss: () -> Unit,
) : Lambda<Unit>(0),
    Function0<Unit>{
    override fun invoke() {
        this.dismiss()
    }
}
