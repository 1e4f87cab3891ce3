/*
 * Looks up a competition by id and returns the stage whose id matches stageId as a single-table
 * stage, for callers that pass no parameters.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.sport.CompetitionStageItem
import rx.Single

class GetSingleTableStageInteractor(
    private val competitionId: String,
    private val stageId: String
) : SingleInteractor<CompetitionStageItem.SingleTableStage, NoParams> {

    private val getCompetition = GetCompetitionByIdInteractor()

    override fun interact(params: NoParams): Single<CompetitionStageItem.SingleTableStage> =
        getCompetition.interact(competitionId)
            .map { competition ->
                competition.stages.firstOrNull { it.id == stageId } as CompetitionStageItem.SingleTableStage
            }
}
