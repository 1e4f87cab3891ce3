/*
 * Collects app update states; collectLatest cancels handling of a state once a newer one arrives.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MainViewModel.startAppUpdateCollectJob() {
    appUpdateUseCase.state.collectLatest {
        startAppUpdateStateCollector(it)
    }
}
