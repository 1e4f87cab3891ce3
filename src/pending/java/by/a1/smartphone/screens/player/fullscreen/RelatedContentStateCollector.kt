/*
 * Suspend function object that forwards each related content state to onRelatedContentChanged, so
 * it can be given to collectLatest.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.player.related.RelatedContentState

internal class RelatedContentStateCollector(
    private val viewModel: FullScreenPlayerViewModel
) : suspend (RelatedContentState) -> Unit {
    override suspend fun invoke(state: RelatedContentState) {
        viewModel.onRelatedContentChanged(state)
    }
}
