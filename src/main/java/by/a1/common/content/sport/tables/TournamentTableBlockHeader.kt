/*
 * Header entry for a single-table stage, carrying whether more rows follow.
 */
package by.a1.common.content.sport.tables

import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.features.difflist.WithId

data class TournamentTableBlockHeader(
    val stage: CompetitionStageItem.SingleTableStage,
    val hasMore: Boolean
) : WithId {
    /**
     * Derived from the stage id, so each stage gets a distinct header id.
     */
    override val id: String = "TournamentTableHeader_${stage.id}"
}
