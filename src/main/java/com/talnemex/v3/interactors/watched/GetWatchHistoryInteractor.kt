/*
 * Fetches one page of the signed-in user's watch history and turns each entry into a
 * WatchHistoryItem. It first looks up the short movie or episode record behind each entry, with
 * two lookups run in parallel. Movie and episode records are merged into one id map, and each
 * history entry is matched against that map by its resource id. When no user is authorized, it
 * returns an empty chunk and makes no request.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.series.dtos.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.ShortVodDto
import by.a1.common.content.series.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchHistoryItem
import by.a1.common.api.PaginationParams
import rx.Single

class GetWatchHistoryInteractor : GetChunkInteractor<PaginationParams, WatchHistoryItem> {

    private val api = Api()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchHistoryItem>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            ApiUser()
                .getWatchHistory(params)
                .flatMap { chunk ->
                    Single.zip(
                        api.getAllShortMoviesByIds(chunk.items.filter { it.resource.type == "movie" }.map { it.resource.id }),
                        api.getAllShortEpisodesByIds(chunk.items.filter { it.resource.type == "episode" }.map { it.resource.id })
                    ) { movies, episodes ->
                        val itemsMap: Map<String?, Any> = movies.associateBy { it.id } + episodes.associateBy { it.id }

                        chunk.mapItems {
                            // The looked-up object's runtime type, not the entry's type string,
                            // decides between Movie and Episode. An entry whose id was not
                            // returned by either lookup maps to null.
                            when (val resource = itemsMap[it.resource.id]) {
                                is ShortVodDto -> {
                                    WatchHistoryItem.Movie(
                                        ShortMoviePreviewItem.fromDto(resource),
                                        it.id,
                                        it.percents,
                                        DateFormatHelper.parseDateString(it.updatedAt)
                                    )
                                }
                                is EpisodeWithShortSeriesAndSeasonDto -> {
                                    WatchHistoryItem.Episode(
                                        ShortEpisodeItem.fromDto(resource),
                                        it.id,
                                        it.percents,
                                        DateFormatHelper.parseDateString(it.updatedAt)
                                    )
                                }
                                else -> null
                            }
                        }
                    }
                }
        } else {
            Single.just(ItemsChunk(emptyList()))
        }
}
