/*
 * Text-change callback that writes each incoming TextFieldValue, text and selection included, into
 * the shared MutableState, replacing the previous value.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.jvm.internal.Lambda

internal class NameChangeLambda(
    private val stateNewDeviceName: MutableState<TextFieldValue>,
) : Lambda<Unit>(1),
    Function1<TextFieldValue, Unit>{
    override fun invoke(it: TextFieldValue) {
        stateNewDeviceName.value = it
    }
}
