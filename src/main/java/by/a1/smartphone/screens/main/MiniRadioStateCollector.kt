/*
 * Applies mini radio states to the activity when its mini bar can show and otherwise stores them
 * as pending; a null state that is applied also clears the pending one.
 */
package by.a1.smartphone.screens.main

import by.a1.smartphone.screens.radio.MiniRadioUiState
import kotlinx.coroutines.flow.FlowCollector

internal class MiniRadioStateCollector(
    private val activity: MainActivity
) : FlowCollector<MiniRadioUiState?> {
    override suspend fun emit(value: MiniRadioUiState?) {
        if (activity.canShowMiniBar()) {
            activity.miniRadioState.value = value
            if (value == null) activity.pendingMiniRadioState = null
        } else {
            activity.pendingMiniRadioState = value
        }
    }
}
