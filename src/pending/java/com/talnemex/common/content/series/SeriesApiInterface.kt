/*
 * Declares the Retrofit endpoints for series data: full series details by series id, the same
 * details reached through an episode id, the user's next episode filtered by series, and an
 * episode's storage time. Each suspend call returns the parsed response wrapper.
 */
package com.talnemex.common.content.series

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.StorageTimeDto
import com.talnemex.common.content.base.dtos.TypedItemDto
import com.talnemex.common.content.series.dtos.EpisodeWithSeriesDetailsDto
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface SeriesApiInterface {
    /**
     * The expand list pulls seasons, episodes with their files, markers and storage time, cast,
     * ratings, trailer and countries into one response.
     */
    @GET("/v1/series/{id}.json?expand[series]=images,external_catalog.images,seasons,language," +
            "seasons.episodes,seasons.episodes.images,seasons.episodes.distribution,seasons.episodes." +
            "video_file,genres,cast_members,cast_members.person,cast_members.person.images," +
            "certification_ratings,ratings,trailer,trailer.video_file,studios.images," +
            "seasons.episodes.markers,seasons.episodes.content_storage_time," +
            "seasons.slug,seasons.episodes.slug,countries")
    /**
     * Lets the HTTP cache serve this response for up to 3600 seconds after it goes stale.
     */
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getSeriesDetails(@Path("id") id: String): OneItemResponse<SeriesDetailsDto>

    /**
     * Only the id and object fields of each episode are requested.
     */
    @GET("/v1/user/next_episodes.json?fields[episode]=id,object")
    suspend fun getNextEpisode(
        @Query("filter[series_id_in]") seriesId: String
    ): ListItemsResponse<TypedItemDto>

    /**
     * Expands the same relations under the series, without countries, and the storage time of the
     * episode itself.
     */
    @GET("/v1/episodes/{id}.json?expand[episode]=series.images,series.external_catalog.images,series.seasons," +
            "series.language,series.seasons.episodes,series.seasons.episodes.images," +
            "series.seasons.episodes.distribution,series.seasons.episodes.video_file," +
            "series.genres,series.cast_members,series.cast_members.person," +
            "series.cast_members.person.images,series.certification_ratings," +
            "series.ratings,series.trailer,series.trailer.video_file,series.studios.images," +
            "series.seasons.episodes.markers," +
            "content_storage_time," +
            "series.seasons.slug,series.seasons.episodes.slug")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getSeriesDetailsByEpisode(@Path("id") id: String): OneItemResponse<EpisodeWithSeriesDetailsDto>

    @GET("/v1/episodes/{id}.json?")
    suspend fun episodeStorageTime(@Path("id") episodeId: String): OneItemResponse<StorageTimeDto>
}
