/*
 * Stores each measured size in the shared state, replacing the previous value, so Compose code
 * that reads this state recomposes.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

private class ListScreenSizeUpdater(
    private val listScreenSize: MutableState<IntSize>
) : Function1<IntSize, Unit> {
    override fun invoke(size: IntSize) {
        listScreenSize.value = size
    }
}
