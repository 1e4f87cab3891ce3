/*
 * Relays each related-content state straight to the view model, adding no logic of its own.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.player.related.RelatedContentState

/** Observes related content changes */
internal class RelatedContentObserver(
    private val viewModel: NewPlayerViewModel
) {
    suspend fun handle(state: RelatedContentState) {
        viewModel.onRelatedContentChanged(state)
    }
}
