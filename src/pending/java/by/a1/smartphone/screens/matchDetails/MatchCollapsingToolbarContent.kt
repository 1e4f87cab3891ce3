/*
 * Fills a collapsing toolbar box by calling the fragment's MatchPreview and then its MatchToolbar
 * composables. The box scope is passed to each of them explicitly.
 */
package by.a1.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import by.a1.common.content.sport.items.MatchDetailsItem

private class MatchCollapsingToolbarContent : @Composable BoxScope.() -> Unit {

    private val fragment: MatchDetailsFragment
    private val item: MatchDetailsItem

    constructor(fragment: MatchDetailsFragment, item: MatchDetailsItem) {
        this.fragment = fragment
        this.item = item
    }

    @Composable
    override fun invoke(collapsingToolbar: BoxScope) = with(fragment) {
        // Falls back to the event preview when the match has no banner
        MatchPreview(collapsingToolbar, item.info.banner ?: item.event?.preview, item.event)
        // Emitted after the preview, so that within the Box the toolbar is drawn on top of it.
        MatchToolbar(collapsingToolbar, item.playableInfo)
    }
}
