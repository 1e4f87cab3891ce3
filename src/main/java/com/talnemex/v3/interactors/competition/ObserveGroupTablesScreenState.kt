/*
 * Builds the pages for the group-tables screen: one page per table of the group stage, each with
 * that table's matches sorted by start time. The competition's stages and the competition's
 * matches are loaded once each and cached in this instance. Matches are then passed through the
 * items updater. The two sources are merged with combineLatest, which reports loading until both
 * have a value.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.interactors.list.GetAllItemsInteractor
import com.talnemex.v3.interactors.matches.GetMatchesInteractor
import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable

class ObserveGroupTablesScreenState(
    private val competitionId: String,
    private val stageId: String
) : ObservableInteractor<MayOfflineOrLoading<List<GroupTablesScreen.Page>>, NoParams> {
    /**
     * Set once the first load succeeds, so a later call to interact replays the cached list and
     * does not fetch it again.
     */
    private var lastMatches: List<MatchInfoItem>? = null
    private var lastStage: List<CompetitionStageItem>? = null
    private val getMatches = GetAllItemsInteractor(GetMatchesInteractor())
    private val getCompetition = GetCompetitionByIdInteractor()
    private val itemsUpdater = ItemsUpdater()

    /**
     * combineLatest emits nothing until both sources have emitted once; the leading nulls make
     * that happen at once.
     */
    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<List<GroupTablesScreen.Page>>> =
        Observable.combineLatest(
            getOrLoadStages(),
            observeMatchesWithUpdates()
        ) { stages, matches ->
            if (stages == null || matches == null) {
                // A null from either source means it has not loaded yet.
                MayOfflineOrLoading.loading()
            } else {
                // Matches are keyed by stage unit id, which is compared with each table's id
                // below. For example, matches with unit "A" go to the page for table "A", and a
                // table with no matches gets an empty list.
                val groupedMatches = matches.groupBy { it.stageUnitId }
                // If the stage is missing or is not a group stage, the content is an empty page
                // list, not an error.
                val stage = stages.firstOrNull { it.id == stageId } as? CompetitionStageItem.GroupStage
                MayOfflineOrLoading.content(
                    stage?.tables.orEmpty().map { table ->
                        GroupTablesScreen.Page(
                            table,
                            groupedMatches[table.id]?.sortedBy { it.startAt } ?: emptyList()
                        )
                    }
                )
            }
        }

    // A leading null marks the data as still loading
    private fun getOrLoadStages() =
        lastStage?.let { Observable.just(it) }
            ?: getCompetition.interact(competitionId)
                .map { it.stages }
                .doOnSuccess { lastStage = it }
                .toObservable()
                .startWith(null as? List<CompetitionStageItem>)

    /**
     * switchMap drops the updater stream for the previous list when a new list arrives. The null
     * loading marker is passed through without going to the updater.
     */
    private fun observeMatchesWithUpdates() =
        getOrLoadMatches()
            .switchMap { matches ->
                if (matches == null) Observable.just(matches)
                else itemsUpdater.updateItem(matches)
            }

    /**
     * A cached list is emitted without a leading null, so a repeat call shows content straight
     * away.
     */
    private fun getOrLoadMatches(): Observable<List<MatchInfoItem>?> =
        lastMatches?.let { Observable.just(it) }
            ?: getMatches.interact(MatchesParams(competitionId))
                .doOnSuccess { lastMatches = it }
                .toObservable()
                .startWith(null as? List<MatchInfoItem>)
}
