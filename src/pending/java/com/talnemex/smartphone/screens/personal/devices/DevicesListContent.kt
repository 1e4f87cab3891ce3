package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talnemex.common.users.dtos.UserDeviceData

internal class DevicesListContent(
    private val stateDevices: State<List<UserDeviceData>>,
    private val fragment: DevicesFragment,
    private val stateShowDialog: MutableState<UserDeviceData?>
) : LazyListScope.() -> Unit {
    fun renderDevicesList(lazyListScope: LazyListScope) {
        // The list is read once; keys and items come from this same snapshot.
        val devices = stateDevices.value
        val itemRenderer = DevicesListItemRenderer(
            devices,
            fragment,
            stateShowDialog,
        )
        // Keys combine the position with the device name, since lazy lists reject duplicate keys
        // and device names may repeat.
        lazyListScope.items(
            count = devices.size,
            key = { index -> "$index:${devices[index].name}" },
            contentType = { null },
            itemContent = { index -> with(itemRenderer) { renderItem(index) } },
        )
    }

    /**
     * Lets this object be passed wherever list content lambdas are expected.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        return renderDevicesList(lazyListScope)
    }}
