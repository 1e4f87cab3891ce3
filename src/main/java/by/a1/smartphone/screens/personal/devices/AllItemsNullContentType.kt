/*
 * A device-to-content-type function that returns null for every device.
 */
package by.a1.smartphone.screens.personal.devices

import by.a1.common.users.dtos.UserDeviceData

object AllItemsNullContentType: (UserDeviceData) -> Nothing? {
    override fun invoke(item: UserDeviceData): Nothing? = null
}
