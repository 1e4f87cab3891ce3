/*
 * Loads one page of the user's continue-watching list and turns it into watched items with details
 * and progress percents. For an authorized user, the page entries are split by type into movie ids
 * and episode ids. Movie details, episode details and progress for all those ids are then fetched
 * together, and the page is rebuilt with each entry mapped to a movie or episode item. A user who
 * is not authorized gets an empty chunk, and no request is made.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import by.a1.common.content.series.dtos.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.entities.WatchProgressCache
import by.a1.common.content.series.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchProgressInfo
import com.talnemex.v3.items.WatchedItem
import by.a1.common.api.PaginationParams
import rx.Single
import rx.functions.Func3

/**
 * Request watched movies and episodes and then request related details for them
 */
class GetContinueWatchingMoviesAndEpisodesInteractor :
    GetChunkInteractor<PaginationParams, WatchedItem> {

    private val api: Api = Api()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchedItem>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized)
            ApiUser().getContinueWatching(params)
                .flatMap { continueWatching ->
                    val movieIds = continueWatching.items
                        .filter { it.type == "movie" }
                        .map { it.id }
                    // Entries whose type is neither "movie" nor "episode" land in neither id list,
                    // so no details are fetched for them and they later map to null.
                    val episodeIds = continueWatching.items
                        .filter { it.type == "episode" }
                        .map { it.id }

                    // The three requests are zipped, so a failure in any one of them fails the
                    // whole page. Both id lists go to the progress lookup in a single call.
                    Single.zip(
                        api.getAllShortMoviesByIds(movieIds),
                        api.getAllShortEpisodesByIds(episodeIds),
                        WatchProgressCache.getOrLoadProgressesWithIds(movieIds + episodeIds),
                        Func3<
                                List<ShortVodDto>,
                                List<EpisodeWithShortSeriesAndSeasonDto>,
                                Map<String, WatchProgressInfo?>,
                                ItemsChunk<PaginationParams, WatchedItem>>
                        { movies, episode, progresses ->
                            val entityMap =
                                movies.associateBy { it.id } + episode.associateBy { it.id }
                            continueWatching.mapItems {
                                // Movies and episodes share one map keyed by id. With map plus, an
                                // episode would replace a movie that has the same id. An entry
                                // with no fetched entity maps to null. Missing progress gives an
                                // empty progress id and 0 percent, so a movie without progress
                                // becomes Movie with an empty id and 0, while one at 40 percent
                                // keeps 40.
                                when (val entity = entityMap[it.id]) {
                                    is ShortVodDto ->
                                        WatchedItem.Movie(
                                            progresses[it.id]?.id.orEmpty(),
                                            ShortMoviePreviewItem.fromDto(entity),
                                            progresses[it.id]?.percents ?: 0
                                        )
                                    is EpisodeWithShortSeriesAndSeasonDto ->
                                        WatchedItem.Episode(
                                            progresses[it.id]?.id.orEmpty(),
                                            ShortEpisodeItem.fromDto(entity),
                                            progresses[it.id]?.percents ?: 0
                                        )
                                    else -> null
                                }
                            }
                        }
                    )
                }
        else
            Single.just(ItemsChunk(emptyList()))

}
