/*
 * Adapts a per-device content-type selector into an index lookup on a fixed list.
 */
package com.talnemex.smartphone.screens.personal.devices

import by.a1.common.users.dtos.UserDeviceData

internal class ItemContentTypeAt(
    private val contentType: Function1<UserDeviceData, Any?>,
    private val items: List<UserDeviceData>
) : Function1<Int, Any?> {
    fun getContentTypeAt(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException.
        return contentType(this.items[index])
    }

    override fun invoke(index: Int): Any? {
        return getContentTypeAt(index)
    }
}
