/*
 * Flow collector that copies each emitted string into the view model's search text state,
 * replacing the previous value.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class ChannelTextCollector(
    private val viewModel: NewMainAndroidTvViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        updateChannelText(value)
    }

    private fun updateChannelText(value: String) {
        viewModel.searchTextFlow.value = value
    }
}
