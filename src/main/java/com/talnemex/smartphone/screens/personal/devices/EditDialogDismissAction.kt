/*
 * Dismiss handler that clears the shared dialog state to null, then hides the keyboard if a
 * controller exists.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import by.a1.common.users.dtos.UserDeviceData

private class EditDialogDismissAction(
    private val stateShowDialog: MutableState<UserDeviceData?>,
    private val keyboardController: SoftwareKeyboardController?
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        stateShowDialog.value = null
        // Yields null when no keyboard controller was given.
        return keyboardController?.hide()
    }
}
