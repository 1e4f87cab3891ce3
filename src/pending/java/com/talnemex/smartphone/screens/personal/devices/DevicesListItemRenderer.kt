/*
 * Renders one lazy-list row by passing the device at the given index, together with the shared
 * dialog state, to the fragment's item function.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talnemex.common.users.dtos.UserDeviceData

internal class DevicesListItemRenderer(
    private val items: List<UserDeviceData>,
    private val fragment: DevicesFragment,
    private val stateShowDialog: MutableState<UserDeviceData?>,
) {
    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        // Indexes the list snapshot the row keys were built from; an index outside that list
        // throws.
        fragment.invokeDeviceItem(
            device = items[index],
            stateShowDialog = stateShowDialog,
        )
    }}
