package by.a1.common.content.sport.tables

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.features.difflist.WithId

data class GroupsTablesBlockItem(
    val competitionId: String,
    val stage: CompetitionStageItem.GroupStage
) : WithId {

    val cardsContext = CardsContext.Empty
    val items: List<WithId> = stage.tables
    override val id = "tournament_tables_$competitionId"
    val name = TvApplication.instance.getString(R.string.x4)
    /**
     * Only more than five tables count as more: six tables give true, exactly five give false.
     */
    val hasMoreItems = items.size > 5
}
