/*
 * Supplies the content for one lazy-list item by looking up the highlight at the given index and
 * rendering it through the fragment's MatchHighlight composable.
 */
package by.a1.smartphone.screens.matchDetails

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.common.content.sport.items.MatchHighlightItem

private class MatchHighlightItemContent : @Composable LazyItemScope.(Int) -> Unit {

    private val fragment: MatchDetailsFragment
    private val highlights: List<MatchHighlightItem>

    constructor(fragment: MatchDetailsFragment, highlights: List<MatchHighlightItem>) {
        this.fragment = fragment
        this.highlights = highlights
    }

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list's item count must not exceed highlights.size; an index outside it throws
        // IndexOutOfBoundsException.
        val item = highlights[index]
        fragment.MatchHighlight(item)
    }
}
