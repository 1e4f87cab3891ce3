/*
 * Shows the mini radio container for a non-null state and sets it to GONE, taking no layout space,
 * for null.
 */
package by.a1.smartphone.screens.main

import android.view.View
import by.a1.smartphone.screens.radio.MiniRadioUiState
import kotlinx.coroutines.flow.FlowCollector

class MiniRadioVisibilityCollector(private val activity: MainActivity) : FlowCollector<MiniRadioUiState?> {
    override suspend fun emit(value: MiniRadioUiState?) {
        activity.binding.miniRadioContainer.visibility = if (value != null) View.VISIBLE else View.GONE
    }
}
