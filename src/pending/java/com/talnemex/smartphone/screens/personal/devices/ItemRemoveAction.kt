/*
 * Click handler that passes its device to remove on the view model that
 * DevicesFragment.viewModelOf returns for the fragment.
 */
package com.talnemex.smartphone.screens.personal.devices

import com.talnemex.common.users.dtos.UserDeviceData

private class ItemRemoveAction(
    private val fragment: DevicesFragment,
    private val item: UserDeviceData
) : Function0<Unit> {
    override fun invoke() {
        DevicesFragment.viewModelOf(fragment).remove(item)
    }

}
