/*
 * Declares Retrofit suspend endpoints for series and episode data, each returning a single-item or
 * list response wrapper. The expand parameters decide how much nested data the server embeds. The
 * series-based and episode-based detail calls each come as a full form that embeds the seasons'
 * episodes and a lighter form that leaves them out. The detail calls and the season-episode
 * listing send a Cache-Control header, so responses up to an hour stale are accepted from the HTTP
 * cache.
 */
package by.a1.common.content.series

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.StorageTimeDto
import by.a1.common.content.base.dtos.TypedItemDto
import by.a1.common.content.series.dtos.EpisodeDto
import by.a1.common.content.series.dtos.EpisodeSearchKeywordDto
import by.a1.common.content.series.dtos.EpisodeWithSeriesDetailsDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface SeriesApiInterface {

    /**
     * Requests the episode with no expansions and parses the body as storage-time data.
     */
    @GET("/v1/episodes/{id}.json?")
    suspend fun episodeStorageTime(
        @Path("id") episodeId: String
    ): OneItemResponse<StorageTimeDto>

    /**
     * Expands seasons together with their episodes, images, markers, storage time and slugs, so
     * the whole series tree arrives in one response; max-stale=3600 accepts a cached copy up to
     * 3600 seconds old.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v3/series/{id}.json?expand[series]=images,external_catalog.images,seasons,language,seasons.episodes,seasons.episodes.images,seasons.episodes.distribution,seasons.episodes.video_file,genres,cast_members,cast_members.person,cast_members.person.images,certification_ratings,ratings,trailer,trailer.video_file,studios.images,seasons.episodes.markers,seasons.episodes.content_storage_time,seasons.slug,seasons.episodes.slug,countries")
    suspend fun getSeriesDetailsWithEpisodes(
        @Path("id") episodeId: String
    ): OneItemResponse<SeriesDetailsDto>

    /**
     * Same resource and cache rule as above but without any seasons.episodes expansion, so seasons
     * come back without their episode lists.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v3/series/{id}.json?expand[series]=images,external_catalog.images,seasons,language,genres,cast_members,cast_members.person,cast_members.person.images,certification_ratings,ratings,trailer,trailer.video_file,studios.images,seasons.slug,countries")
    suspend fun getSeriesDetailsWithoutEpisodes(
        @Path("id") episodeId: String
    ): OneItemResponse<SeriesDetailsDto>

    /**
     * Starts from an episode id and reaches the full series tree through series.* expansions, plus
     * the episode's own content_storage_time.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/episodes/{id}.json?expand[episode]=series.images,series.external_catalog.images,series.seasons,series.language,series.seasons.episodes,series.seasons.episodes.images,series.seasons.episodes.distribution,series.seasons.episodes.video_file,series.genres,series.cast_members,series.cast_members.person,series.cast_members.person.images,series.certification_ratings,series.ratings,series.trailer,series.trailer.video_file,series.studios.images,series.seasons.episodes.markers,content_storage_time,series.seasons.slug,series.seasons.episodes.slug")
    suspend fun getSeriesDetailsByEpisode(
        @Path("id") episodeId: String
    ): OneItemResponse<EpisodeWithSeriesDetailsDto>

    /**
     * Expands only the episode's season, video file and images and the series' ratings and genres,
     * not the series' seasons or episodes.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/episodes/{id}.json?expand[episode]=season,video_file,images,series.certification_ratings,series.genres")
    suspend fun getSeriesDetailsByEpisodeWithoutEpisodes(
        @Path("id") episodeId: String
    ): OneItemResponse<EpisodeWithSeriesDetailsDto>

    @GET("/v1/episodes/{id}.json?expand[episode]=images,video_file")
    suspend fun getEpisode(
        @Path("id") episodeId: String
    ): OneItemResponse<EpisodeDto>

    /**
     * Asks only for the id and object fields of the user's next episodes in the given series, so
     * items parse as typed references rather than full episodes.
     */
    @GET("/v1/user/next_episodes.json?fields[episode]=id,object")
    suspend fun getNextEpisode(
        @Query("filter[series_id_in]") seriesId: String
    ): ListItemsResponse<TypedItemDto>

    /**
     * Lists one season's episodes in the given sort order. pageSize is sent as page[offset] and
     * currentPosition as page[limit]; both default to null, and Retrofit leaves null query values
     * out of the URL.
     */
    @GET("/v1/episodes?expand[episode]=images,video_file")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getSeriesEpisodesBySeason(
        @Query("filter[season_id_in]") seasonId: String,
        @Query("sort") sort: String,
        @Query("page[offset]") pageSize: Int? = null,
        @Query("page[limit]") currentPosition: Int? = null
    ): ListItemsResponse<EpisodeDto>

    /**
     * Same path as the storage-time call, parsed here as search-keyword data.
     */
    @GET("/v1/episodes/{id}.json?")
    suspend fun episodeInfo(
        @Path("id") episodeUuid: String
    ): OneItemResponse<EpisodeSearchKeywordDto>

}
