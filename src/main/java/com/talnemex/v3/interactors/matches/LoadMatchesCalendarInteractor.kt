/*
 * Loads every match of one competition, caches the list and emits it grouped by day, first as a
 * loading state and then as content. loadMatchesInternal yields null before the load finishes, and
 * interact maps that to Loading. Each list from itemsUpdater is regrouped.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.interactors.list.GetAllItemsInteractor
import by.a1.common.content.events.items.Day
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable

class LoadMatchesCalendarInteractor(
    val competitionId: String
) : ObservableInteractor<MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>, NoParams> {
    private val loadMatches = GetAllItemsInteractor(GetMatchesInteractor())
    private val itemsUpdater = ItemsUpdater()
    /**
     * Set after the first successful load; later interact calls reuse it and skip the loading
     * state.
     */
    private var loadedMatches: List<MatchInfoItem>? = null

    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>> {
        return loadMatchesInternal()
            .flatMap {
                if (it == null) {
                    Observable.just(MayOfflineOrLoading.Loading())
                } else {
                    itemsUpdater
                        .updateItems(it)
                        .map {
                            // Matches keep their order within a day. With m1 and m3 on one day and
                            // m2 on another, the result is [m1, m3] for the first day and [m2] for
                            // the other, ordered by DayPairComparator.
                            val map = mutableMapOf<Day, MutableList<MatchInfoItem>>()
                            it.forEach {
                                val day = Day.fromTime(it.startAt)
                                map.getOrPut(day) { mutableListOf() }.add(it)
                            }
                            MayOfflineOrLoading.Content(map.toList().sortedWith(DayPairComparator()))
                        }
                }
            }
    }

    private fun loadMatchesInternal(): Observable<List<MatchInfoItem>?> {
        return loadedMatches?.let { Observable.just(it) }
            ?: loadMatches
                .interact(MatchesParams(competitionId))
                .toObservable()
                .doOnNext { loadedMatches = it }
                .startWith(null as List<MatchInfoItem>?)
    }
}
