/*
 * Models one competition's list of matches as a segment, with an id built from the competition id
 * (for example "matches_list_42") and a name taken from a localized string when the item is
 * created.
 */
package com.talnemex.v3.items

import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R

data class MatchesSegmentItem(
    val competitionId: String,
    override val items: List<MatchInfoItem>,
    override val hasMoreItems: Boolean
) : WithId, SegmentItem {
    override val id = "matches_list_$competitionId"
    override val name = TvApplication.instance.getString(R.string.matches)
}
