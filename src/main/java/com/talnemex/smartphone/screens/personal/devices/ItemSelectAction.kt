/*
 * Click handler that stores its device in the shared dialog state, the value
 * EditDialogDismissAction resets to null.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.runtime.MutableState

import by.a1.common.users.dtos.UserDeviceData

private class ItemSelectAction(
    val stateShowDialog: MutableState<UserDeviceData?>,
    val item: UserDeviceData
) : Function0<Unit> {
    override fun invoke() {
        stateShowDialog.value = item
    }
}
