/*
 * Flow collector for channel numbers: each emitted number is shown on screen as text and then
 * passed to the global channel action manager.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.FlowCollector

internal class ChannelNumberCollector(
    private val viewModel: NewMainAndroidTvViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        applyChannelNumber(value)
    }

    private fun applyChannelNumber(value: Int) {
        // The display gets the decimal string, e.g. 12 becomes "12", while the action manager gets
        // the raw Int.
        viewModel.getChannelNumberUiManagerOf().showChannelNumber(value.toString())
        viewModel.getGlobalChannelActionManagerOf().onChannelNumber(value)
    }
}
