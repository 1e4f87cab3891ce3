/*
 * Confirm-button callback that reads the current text from the shared name state at click time and
 * asks the fragment's view model to rename the given device to it.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.talnemex.common.users.dtos.UserDeviceData
import kotlin.jvm.internal.Lambda

internal class EditConfirmLambda(
    private val fragment: DevicesFragment,
    private val item: UserDeviceData,
    private val stateNewDeviceName: MutableState<TextFieldValue>,
) : Lambda<Unit>(0),
    Function0<Unit>{
    override fun invoke() {
        fragment.viewModel.editDeviceName(item, stateNewDeviceName.value.text)
    }
}
