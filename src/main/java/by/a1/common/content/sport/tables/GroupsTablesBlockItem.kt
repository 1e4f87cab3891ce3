/*
 * Wraps a group stage's tables as one content block for a competition, exposing the tables
 * directly as the block's items with an empty cards context.
 */
package by.a1.common.content.sport.tables

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.content.blocks.BlockItem
import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.features.difflist.WithId

data class GroupsTablesBlockItem(
    val competitionId: String,
    val stage: CompetitionStageItem.GroupStage
) : BlockItem {

    override val cardsContext = CardsContext.Empty
    override val items: List<WithId> = stage.tables
    override val id = "tournament_tables_$competitionId"
    override val name = TvApplication.instance.getString(R.string.x4)
    /**
     * More than five tables sets the flag: six tables give true, exactly five give false.
     */
    override val hasMoreItems = items.size > 5
}
