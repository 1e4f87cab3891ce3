/*
 * Adds one lazy-list item per highlight, each drawn by the fragment.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.lazy.LazyListScope
import com.talnemex.common.content.sport.items.MatchHighlightItem

internal fun LazyListScope.buildHighlightsRow(
    fragment: MatchDetailsFragment,
    highlights: List<MatchHighlightItem>
) {
    // Keys are highlight ids, so they must be unique; Compose rejects duplicate keys.
    items(
        count = highlights.size,
        key = { highlights[it].id },
        itemContent = { itemIndex ->
            fragment.showHighlightIn(item = highlights[itemIndex])
        }
    )
}
