/*
 * Segment of a match's highlight items, titled from a string resource and keyed by the match id;
 * it never reports more items.
 */
package com.talnemex.v3.items

import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.TvApplication
import com.talnemex.lib.R

data class HighligtsSegment(
    val matchId: String,
    override val items: List<MatchHighlightItem>
) : SegmentItem {
    override val name: String = TvApplication.instance.getString(R.string.best_moments)
    override val id: String = matchId
    override val hasMoreItems = false

}
