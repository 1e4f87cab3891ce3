/*
 * Presents a competition's group-stage tables as a titled list segment whose id is derived from
 * the competition id.
 */
package com.talnemex.v3.items

import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R

data class GroupsTablesSegmentItem(
    val competitionId: String,
    val stage: CompetitionStageItem.GroupStage
) : WithId, SegmentItem {
    override val items: List<Any> = stage.tables
    override val id = "tournament_tables_$competitionId"
    /**
     * Six or more tables set hasMoreItems; five do not.
     */
    override val hasMoreItems = items.size > 5
    override val name: String = TvApplication.instance.getString(R.string.tournament_table)
}
