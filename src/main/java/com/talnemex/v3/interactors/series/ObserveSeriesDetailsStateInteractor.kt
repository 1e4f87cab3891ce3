/*
 * Builds a live SeriesDetails.State from the args. It zips series info with a next episode id and
 * marks one episode selected. It then rebuilds the state whenever watch availability, watch
 * progress or votes emit. Each state carries the info with progresses applied, the selected
 * episode and its availability.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.entities.SeriesVotesManager
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.WatchAvailabilityState

import rx.Observable
import rx.Single

class ObserveSeriesDetailsStateInteractor(val args: SeriesDetails.Args) : ObservableInteractor<SeriesDetails.State, NoParams> {
    private val observeWatchAvailabilityState = ObserveWatchAvailabilityStateInteractor()
    private val getNextEpisodeId = GetNextEpisodeIdBySeriesIdInteractor()
    private val getInfoInteractor = GetSeriesInfoInteractor()

    override fun interact(params: NoParams): Observable<SeriesDetails.State> {

        // A series id reads the cached details, while an episode id loads them from the API and
        // caches them.
        val getSeriesInfo = when (args) {
            is SeriesDetails.Args.SeriesId -> getInfoInteractor.getInfoById(args.id)
            is SeriesDetails.Args.EpisodeId -> getInfoInteractor.getInfoByEpisodeId(args.id)
        }
        // With an episode id, that episode becomes the selection. With a series id, the server
        // picks the next episode, or the id is null when the user is not authorized.
        val getNextEpisodeIdSingle = when (args) {
            is SeriesDetails.Args.SeriesId -> getNextEpisodeId.interact(args.id)
            is SeriesDetails.Args.EpisodeId -> Single.just(args.id)
        }

        return Single.zip(getSeriesInfo, getNextEpisodeIdSingle) { seriesInfo, nextEpisodeId ->
            val firstEpisodeId = seriesInfo.seasons.firstOrNull()?.episodes?.firstOrNull()?.id
            // A null next id falls back to the first episode of the first season. For example,
            // seasons [[e1,e2],[e3]] select e1, and with no seasons or episodes the id stays null.
            val seriesInfoWithSelectedEpisode = seriesInfo.copyWithSelectedEpisode(nextEpisodeId
                    ?: firstEpisodeId)
            seriesInfoWithSelectedEpisode
        }.flatMapObservable { info ->
            val selectedEpisode = info.seasons.flatMap { it.episodes }.firstOrNull { it.selected }

            // Without a selected episode or its playableInfo, availability is a single Unavailable
            // value, so combineLatest can still emit.
            val watchAvailabilityState = selectedEpisode?.playableInfo?.let {
                observeWatchAvailabilityState.interact(it)
            } ?: Observable.just(WatchAvailabilityState.Unavailable())

            val ids = info.seasons.flatMap { it.episodes }.map { it.id }
            Observable.combineLatest(
                    watchAvailabilityState, WatchProgressCache.observeProgresses(ids), SeriesVotesManager.observeVoteById(info.id)
            ) { availability, progresses, votes ->

                val updatedInfo = info.copyWithEpisodesProgresses(progresses)
                // A selected episode missing from progresses shows 0 percent watched.
                val updatedEpisode = selectedEpisode?.copy(watchedPercents = progresses[selectedEpisode.id] ?: 0)

                SeriesDetails.State(item = updatedInfo, nextEpisode = updatedEpisode, nextEpisodeAvailability = availability, vote = votes)
            }
        }
    }
}
