/*
 * A header for one single-table stage, with an id derived from that stage's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class TournamentTableBlockHeader(val stage: CompetitionStageItem.SingleTableStage, val hasMore: Boolean) : WithId {
    override val id = "TournamentTableHeader_${stage.id}"
}
