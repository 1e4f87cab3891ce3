/*
 * Turns a per-device content-type function into a lookup by list position.
 */
package by.a1.smartphone.screens.personal.devices

import by.a1.common.users.dtos.UserDeviceData

class AllItemsContentTypeLambda(
    private val contentType: (UserDeviceData) -> Any?,
    private val items: List<UserDeviceData>
) : (Int) -> Any? {
    /**
     * An index outside the items list throws.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
