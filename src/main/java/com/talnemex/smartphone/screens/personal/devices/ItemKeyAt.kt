/*
 * Adapts a per-device key selector into an index lookup, and keys are never null.
 */
package com.talnemex.smartphone.screens.personal.devices

import by.a1.common.users.dtos.UserDeviceData

internal class ItemKeyAt(
    private val key: Function1<UserDeviceData, Any>,
    private val items: List<UserDeviceData>
) : Function1<Int, Any> {
    fun getKeyAt(index: Int): Any {
        // Out-of-range indexes throw from the list access.
        return key(this.items[index])
    }

    override fun invoke(index: Int): Any {
        return getKeyAt(index)
    }
}
