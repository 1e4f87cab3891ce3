/*
 * Suspends while collecting back-press events, asking the view model to close the player on each
 * one.
 */
package by.a1.smartphone.screens.playerNew

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun observeBackPressed(
    onBackPressedEvent: Flow<Unit>,
    viewModel: NewPlayerViewModel,
) {
    onBackPressedEvent.collectLatest {
        viewModel.close()
    }
}
