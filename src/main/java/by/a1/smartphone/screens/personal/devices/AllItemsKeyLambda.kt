/*
 * Turns a per-device key function into a lookup by position, so each list position gets its
 * device's key.
 */
package by.a1.smartphone.screens.personal.devices

import by.a1.common.users.dtos.UserDeviceData

class AllItemsKeyLambda(
    private val key: (UserDeviceData) -> Any,
    private val items: List<UserDeviceData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
