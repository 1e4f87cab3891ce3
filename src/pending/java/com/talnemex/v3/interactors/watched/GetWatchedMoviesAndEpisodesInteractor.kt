/*
 * Loads one page of the signed-in user's continue-watching entries and pairs each entry with its
 * short movie or episode data as a ShortWatchedItem. The page is split by resource type, both id
 * lists are fetched in parallel, and the results are merged into one id-keyed map before the items
 * are mapped.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import by.a1.common.content.series.dtos.EpisodeDto
import com.talnemex.v3.dto.ShortVodDto
import by.a1.common.content.watchprogress.WatchProgressDto
import com.talnemex.v3.items.ShortWatchedItem
import by.a1.common.api.PaginationParams
import rx.Single

class GetWatchedMoviesAndEpisodesInteractor : GetChunkInteractor<PaginationParams, Any> {
    private val api = Api()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> =
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            ApiUser().getContinueWatchigShort(params).flatMap { chunk ->
                val movieItems = chunk.items.map { it as WatchProgressDto }.filter { it.resource.type == "movie" }
                val movieIds = movieItems.map { it.resource.id }
                val episodeItems = chunk.items.map { it as WatchProgressDto }.filter { it.resource.type == "episode" }
                val episodeIds = episodeItems.map { it.resource.id }
                // The zip waits for both requests to finish. If a movie and an episode share an
                // id, the episode wins, because it is on the right side of the map plus.
                Single.zip(
                    api.getAllShortMoviesByIds(movieIds),
                    api.getAllShortEpisodesByIds(episodeIds)
                ) { shortVods: List<ShortVodDto>, episodes: List<EpisodeDto> ->
                    val map = (shortVods.map { it.id to it }.toMap() + episodes.map { it.id to it }.toMap())
                    // Pair each watch progress entry with its loaded movie or episode
                    chunk.mapItems { ShortWatchedItem.fromDto(it, map[it.resource.id]) }
                }
            }
        } else {
            // Signed-out users get an empty chunk and no request is made.
            Single.just(ItemsChunk(emptyList()))
        }
}
