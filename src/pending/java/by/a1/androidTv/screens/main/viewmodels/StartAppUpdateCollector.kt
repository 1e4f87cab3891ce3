/*
 * Follows the app update state and hands each state to the view model; collectLatest cancels
 * handling of a state when a newer one arrives.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.collectLatest

internal class StartAppUpdateCollector(
    private val viewModel: NewMainAndroidTvViewModel
) {
    suspend fun run() {
        viewModel.getAppUpdateUseCaseOf().updateState.collectLatest { state ->
            viewModel.handleAppUpdateStateOf(state)
        }
    }
}
