/*
 * Observes the view model's related content flow, handing each state to
 * RelatedContentStateCollector and cancelling an unfinished handler when a newer state arrives.
 */
package by.a1.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest

internal class RelatedContentObservingAction(
    private val viewModel: FullScreenPlayerViewModel
) {
    suspend fun run() {
        viewModel.relatedContentFlow().collectLatest(RelatedContentStateCollector(viewModel))
    }
}
