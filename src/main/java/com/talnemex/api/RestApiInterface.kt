/*
 * Declares the REST backend calls as a Retrofit interface. Each method maps one HTTP request to an
 * RxJava Single that emits one parsed response or an error. Single resources come back as
 * OneItemResponse, pages of items as ListItemsResponse, and calls that only report status as
 * BaseServerResponse. The companion constants are compile-time query fragments spliced into
 * annotation paths with string templates, so several endpoints share one expand/fields set and
 * change together. The interface holds no state: callers walk a list by passing their own
 * page[offset] and page[limit], and nullable @Query arguments passed as null are left out of the
 * URL, which keeps optional filters off.
 */
package com.talnemex.api

import by.a1.common.api.response.BaseServerResponseImpl as BaseServerResponse
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.users.profiles.dtos.AvatarData
import by.a1.common.api.CountryAvailability
import by.a1.common.content.base.dtos.AccessDto
import by.a1.common.content.audioshow.AudioshowDetailsDto
import by.a1.common.content.banners.dto.BannerDto
import com.talnemex.v3.dto.BestPriceDto
import by.a1.common.content.channels.ChannelDetailsDto
import com.talnemex.v3.dto.CollectionDto
import by.a1.common.content.sport.dtos.CompetitionDto
import by.a1.common.content.series.dtos.EpisodeWithSeriesDetailsDto
import by.a1.common.content.series.dtos.EpisodeWithShortSeriesAndSeasonDto
import by.a1.common.content.base.dtos.ExtendedAccessDto
import com.talnemex.v3.dto.GlobalSearchChannelDto
import com.talnemex.v3.dto.GlobalSearchVodDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import com.talnemex.v3.dto.LeanbackRecommendationsChannelDto
import com.talnemex.v3.dto.LeanbackRecommendationsVodDto
import by.a1.common.content.sport.dtos.MatchDetailsDto
import by.a1.common.content.sport.dtos.MatchDto
import by.a1.common.content.sport.dtos.MatchOrHighlightDto
import by.a1.common.content.movies.MovieDetailsDto
import by.a1.common.api.network.NetworkInfoDto
import com.talnemex.v3.dto.NewsDto
import by.a1.common.configs.NoVpaidDevicesListDto
import by.a1.common.content.pages.dtos.PageDto
import by.a1.common.content.programs.ProgramDto
import by.a1.common.content.events.dto.ProgramEventDto
import com.talnemex.v3.dto.PromoCodeData
import by.a1.common.content.faq.QuestionDto
import by.a1.common.content.faq.QuestionPlatformDto
import by.a1.common.content.radiostations.RadioStationDto
import by.a1.common.features.search.SearchSuggestionDto
import by.a1.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.v3.dto.ShortAudioshowDto
import by.a1.common.content.channels.blackouts.ShortBlackoutDto
import by.a1.common.content.channels.dtos.ShortChannelDto
import by.a1.common.content.events.dto.ShortEventDto
import com.talnemex.v3.dto.ShortVodDto
import by.a1.common.content.stream.dtos.StreamDto
import com.talnemex.common.features.search.TopMatchDto
import com.talnemex.v3.dto.VoteDto
import by.a1.common.configs.android.AndroidConfigDto
import by.a1.common.configs.ConfigDto
import by.a1.common.configs.StbConfigDto

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import rx.Single

/**
 * Retrofit generates the implementation from these annotations at runtime. What a maintainer
 * changes here is request text: the URL, the query parameters, the headers and the response type
 * the body is parsed into.
 */
interface RestApiInterface {
    /**
     * These must stay const val because annotation arguments accept only compile-time constants. A
     * "$NAME" inside a path is inlined into the annotation string when the code is compiled.
     */
    companion object {

        /**
         * The two literals join with no separator, so the first must keep its trailing comma after
         * stage_unit. Everything here is a single expand[competition_match] list. It is spliced
         * into matches and shortCollectionMatchesAndHighlights.
         */
        const val MATCH = "expand[competition_match]=competitors,competitors.images,stadium,results,stage_unit," +
                "program_event,program_event.images,program_event.channel.catchup_availability,images"
        /**
         * MATCH ends inside the expand[competition_match] value, so appending
         * ",highlights,highlights.images" extends that same list rather than starting a new
         * parameter. The result reads "...,images,highlights,highlights.images", which
         * matchDetails uses to receive highlights with their images.
         */
        const val MATCH_DETAILS = MATCH + ",highlights,highlights.images"

        /**
         * This fragment is spliced after an "&" in paths, so it has to start with a parameter name
         * and not with "&" or "?". It is used by shortSeries, shortSeriesSearch and
         * shortCollectionSeries, so an edit here changes all three ShortVodDto responses.
         */
        const val SHORT_SERIES = "expand[series]=images,genres,external_catalog.images,studios.images" +
                "&fields[series]=id,name,markers,release_date&fields[external_catalog]=images&fields[genre]=id,name"
        /**
         * This is the same expand/fields shape as SHORT_SERIES but keyed by movie. That is why
         * shortMovies, shortMoviesSearch and shortCollectionMovies can parse into the same
         * ShortVodDto as the series lists.
         */
        const val SHORT_MOVIE = "expand[movie]=images,genres,external_catalog.images,studios.images" +
                "&fields[movie]=id,name,markers,release_date&fields[external_catalog]=images&fields[genre]=id,name"
        /**
         * It requests the channel list fields id, name, catchup_availability, markers and
         * position, with images and live_preview expanded. The same text is written inline in
         * shortChannels, shortChannelsSearch and shortCollectionChannels, so a change to the
         * channel row fields has to be made in each of those paths as well.
         */
        const val SHORT_CHANNEL = "expand[channel]=images,live_preview&fields[channel]=id,name,catchup_availability,markers,position"
        /**
         * Unlike the other fragments, this one puts fields before expand; parameter order in the
         * query string does not change its meaning. It is spliced into shortAudioshowsSearch and
         * shortCollectionAudioshows.
         */
        const val SHORT_AUDIOSHOW = "fields[audio_show]=id,name,markers,alt_description&expand[audio_show]=images,genres"
        /**
         * It is spliced into radioStations and radioStationsSearch. radioStationDetails and
         * shortCollectionRadioStations carry the identical text inline, so all four return the
         * same RadioStationDto shape only while those copies match.
         */
        const val RADIO_STATION = "fields[radio_station]=id,name,description,number&expand[radio_station]=images,genres"
        /**
         * This is the same id,name genre field set that SHORT_SERIES and SHORT_MOVIE already
         * include as fields[genre].
         */
        const val GENRE = "fields[genre]=id,name"

        /**
         * Three literals are joined, and each one after the first begins with "&". The fragment
         * expands series and season on each episode, so every EpisodeWithShortSeriesAndSeasonDto
         * carries its season number and the series id, name and has_season without a second
         * request.
         */
        const val SHORT_EPISODE = "expand[episode]=images,series,season,series.external_catalog.images,series.studios.images,video_file" +
                "&fields[episode]=id,name,number,markers,downloadable&fields[season]=number" +
                "&fields[series]=id,name,has_season&fields[external_catalog]=images"

        /**
         * It is used only by shortBanners. It limits each banner to its title, subtitle, deeplink
         * and text_position, plus the expanded images.
         */
        const val SHORT_BANNER = "expand[banner]=images&fields[banner]=id,title,subtitle,deeplink,text_position"

        /**
         * It is spliced into shortEventsSearch. Each event is expanded with its channel and that
         * channel's catch-up availability, so a search hit can show whether it is watchable
         * without a channel lookup. shortCollectionEvents repeats this text inline.
         */
        const val SHORT_EVENT = "expand[program_event]=channel,channel.catchup_availability,channel.images,images" +
                "&fields[program_event]=id,name,start_at,end_at&fields[channel]=id,name,images,catchup_availability"

        /**
         * Compared with access, which expands only resource, this fragment also expands
         * reason_object and its rent_plan. extendedAccess can therefore return why access exists,
         * not just that it does.
         */
        const val EXPANDED_ACCESS = "expand[access]=reason_object,reason_object.rent_plan,resource"

        /**
         * The parts list is expanded here together with each part's video_file and
         * content_storage_time. audioshowDetails therefore delivers the playable parts in the same
         * response as the show itself.
         */
        const val EXPAND_AUDIOSHOW = "expand[audio_show]=parts,parts.video_file,slug,images,alt_description,genres,countries" +
                ",cast_members,certification_ratings,parts.content_storage_time"
    }

    //region Auth api

    @GET("/v1/client_configs/generic")
    @Headers("Cache-Control: max-stale=3600")
    fun config(): Single<OneItemResponse<ConfigDto>>

    /**
     * The generic config and the no-VPAID list send max-stale, but the android and stb configs do
     * not. No stale cached copy is explicitly accepted for these two.
     */
    @GET("/v1/client_configs/android")
    fun androidConfig(): Single<OneItemResponse<AndroidConfigDto>>

    /**
     * "max-stale=3600" is an HTTP request directive saying a cached response up to 3600 seconds
     * (one hour) past its freshness may be used instead of a network fetch. The same value recurs
     * below on catalogue reads.
     */
    @GET("/v1/client_configs/android_disable_vpaid_for_devices")
    @Headers("Cache-Control: max-stale=3600")
    fun noVpaidDevicesList(): Single<OneItemResponse<NoVpaidDevicesListDto>>

    /**
     * Like androidConfig, this platform config is requested without a max-stale header.
     */
    @GET("/v1/client_configs/stb")
    fun stbConfig(): Single<OneItemResponse<StbConfigDto>>

    /**
     * Every map entry becomes its own query parameter, so the caller decides the full parameter
     * set. For example, an entry of "a" to "b" adds "a=b" to the query.
     */
    @GET("/v1/user/avatars.json")
    @Headers("Cache-Control: max-stale=3600")
    fun avatars(@QueryMap params: Map<String, String>): Single<ListItemsResponse<AvatarData>>

    /**
     * The parameters come from the caller's map, as in avatars. There is no cache header, so no
     * stale answer is explicitly accepted.
     */
    @GET("/v1/country_availability.json")
    fun countryAvailability(@QueryMap params: Map<String, String>): Single<OneItemResponse<CountryAvailability>>

    //endregion

    //region Player api

    @GET("/v1/{resource}/{id}/stream.json")
    fun stream(
            @Path("resource") resource: String,
            @Path("id") id: String,
            @Query("drm") drm: String,
            @Query("protocol") protocol: String,
            @Query("screen_height") screenHeight: Int,
            @Query("screen_width") screenWidth: Int,
            @Query("video_codec") videoCodec: String,
            @Query("audio_codec") audioCodec: String,
            @Query("vcas") vcas: String? = null,
            @Query("device_connection_type") connectionType: String? = null,
            @Query("player") player: String? = null
    ): Single<OneItemResponse<StreamDto>>

    /**
     * This POST sends no body and returns only the base response, so the caller sees success or a
     * server error and no payload.
     */
    @POST("/v1/find_my_remote")
    fun findMyRemote(): Single<BaseServerResponse>

    //endregion

    //region Access api

    @Headers("Cache-Control: max-stale=20")
    @GET("/v1/accesses.json?expand[access]=resource")
    fun access(
            @Query("filter[resource_type_in]") type: String,
            @Query("filter[resource_id_in]") id: String
    ): Single<ListItemsResponse<AccessDto>>

    /**
     * All three filters are single strings, so any list of plan types, resource types or ids must
     * be joined by the caller before the call. The fixed query already expands resource and
     * billing_price on each BestPriceDto.
     */
    @Headers("Cache-Control: max-stale=20")
    @GET("/v3/purchases/best_price.json?expand[best_price]=resource,billing_price")
    fun bestPrices(
            @Query("filter[plan_type_in]") types: String,
            @Query("filter[resource_type_in]") resourcesTypes: String,
            @Query("filter[resource_id_in]") resourcesIds: String
    ): Single<ListItemsResponse<BestPriceDto>>

    /**
     * Access and price calls accept only 20 seconds of staleness, where catalogue data accepts
     * 3600. This call uses v3 paths with the EXPANDED_ACCESS fragment instead of v1 with resource
     * only.
     */
    @Headers("Cache-Control: max-stale=20")
    @GET("/v3/accesses.json?" + EXPANDED_ACCESS)
    fun extendedAccess(
            @Query("filter[resource_type_in]") types: String,
            @Query("filter[resource_id_in]") ids: String
    ): Single<ListItemsResponse<ExtendedAccessDto>>

    /**
     * The id is substituted into the path, and Retrofit URL-encodes path values by default. The
     * promo object is expanded on the returned code.
     */
    @GET("/v1/promo_codes/{id}.json?expand[promo_code]=promo")
    fun promoCodeInfo(@Path("id") id: String): Single<OneItemResponse<PromoCodeData>>

    //endregion

    //region Channels

    @GET("/v1/channels/{id}.json?expand[channel]=images,live_preview,live_stream,distribution")
    @Headers("Cache-Control: max-stale=3600")
    fun channelDetails(
            @Path("id") id: String
    ): Single<OneItemResponse<ChannelDetailsDto>>

    /**
     * Results are sorted by start_at on the server side. offset and limit page through them, and
     * channelId is sent as a single filter[channel_id_in] string.
     */
    @GET("/v1/blackouts.json?sort=start_at")
    @Headers("Cache-Control: max-stale=3600")
    fun shortBlackouts(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[channel_id_in]") channelId: String
    ): Single<ListItemsResponse<ShortBlackoutDto>>

    /**
     * There are no filters, only paging. Results are ordered by relevance and parsed into the
     * recommendations DTO rather than ShortChannelDto.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/channels.json?sort=relevance&expand[channel]=images,live_preview")
    fun channelsRecommendations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<LeanbackRecommendationsChannelDto>>

    /**
     * Every filter defaults to null and is then left out of the URL. For example, shortChannels(0,
     * 20, genresIds = "5") requests the fixed path followed by
     * page[offset]=0&page[limit]=20&filter[genres_id_in]=5. catchupAvailable = false is sent as
     * the text "false", not omitted; only null drops it.
     */
    @GET("/v1/channels.json?sort=relevance&expand[channel]=images,live_preview&fields[channel]=id,name,catchup_availability,markers,position")
    @Headers("Cache-Control: max-stale=3600")
    fun shortChannels(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null,
            @Query("filter[id_in]") idsIn: String? = null,
            @Query("filter[id_not_in]") idsNotIn: String? = null,
            @Query("filter[products_id_in]") productId: String? = null,
            @Query("filter[catchup_available_true]") catchupAvailable: Boolean? = null,
            @Query("filter[position_eq]") position: Int? = null
    ): Single<ListItemsResponse<ShortChannelDto>>

    // Channel search
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/search/channels.json?sort=relevance&expand[channel]=images,live_preview&fields[channel]=id,name,catchup_availability,markers,position")
    fun shortChannelsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String
    ): Single<ListItemsResponse<ShortChannelDto>>

    // Global channels search
    @GET("/v1/search/channels.json?sort=relevance&expand[channel]=live_preview")
    @Headers("Cache-Control: max-stale=3600")
    fun globalSearchChannels(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String
    ): Single<ListItemsResponse<GlobalSearchChannelDto>>

    //endregion

    //region Epg

    @Headers("Cache-Control: max-stale=30")
    @GET("/v2/epg/program_events.json")
    fun shortEventsByDay(
            @Query("channel_id") channelId: String,
            @Query("pivot_date") pivotDate: String,
            @Query("region_uid") regionUid: String?
    ): Single<ListItemsResponse<ProgramEventDto>>

    /**
     * regionUid is nullable but has no default, so each caller must pass it explicitly. Passing
     * null omits region_uid from the query. This method shares the v2 EPG path family with
     * shortEventsByDay and shortEventDetails.
     */
    @GET("/v2/epg/programs/{program_id}/program_events.json")
    fun shortEventsByProgram(
            @Path("program_id") programId: String,
            @Query("channel_id") channelId: String,
            @Query("region_uid") regionUid: String?
    ): Single<ListItemsResponse<ProgramEventDto>>

    /**
     * It returns the same ProgramEventDto type as the v2 list calls. A single event parses like
     * one row of those lists.
     */
    @GET("/v2/epg/program_events/{id}.json")
    fun shortEventDetails(
            @Path("id") id: String
    ): Single<OneItemResponse<ProgramEventDto>>

    /**
     * The path is split over two literals joined by "+", and the second starts with
     * "&fields[program]". The program type and cast members with their person objects arrive in
     * one response.
     */
    @GET("/v1/epg/programs/{id}.json?expand[program]=genres,images,cast_members,cast_members.person,program_type" +
            "&fields[program]=id,name,production_countries,production_year")
    @Headers("Cache-Control: max-stale=3600")
    fun programById(
            @Path("id") id: String
    ): Single<OneItemResponse<ProgramDto>>

    // EPG search
    @GET("/v1/search/epg/program_events.json?sort=relevance&$SHORT_EVENT")
    fun shortEventsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[start_at_gt]") startAfter: String?,
            @Query("filter[end_at_lt]") endBefore: String?,
            @Query("filter[live_or_catchup_availability_period_cont]") currentTime: String,
            @Query("query") query: String
    ): Single<ListItemsResponse<ShortEventDto>>

    //endregion

    //region Radio Stations

    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/radio_stations.json?sort=relevance&&$RADIO_STATION")
    fun radioStations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[id_in]") idsIn: String? = null,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null
    ): Single<ListItemsResponse<RadioStationDto>>

    /**
     * The query text is written out in full and matches RADIO_STATION character for character.
     * Details therefore parse into the same RadioStationDto as the list calls.
     */
    @GET("/v1/radio_stations/{id}.json?fields[radio_station]=id,name,description,number&expand[radio_station]=images,genres")
    fun radioStationDetails(@Path("id") id: String): Single<OneItemResponse<RadioStationDto>>

    /**
     * Unlike radioStations, this search path sends no sort parameter. The only varying inputs are
     * paging and the query text.
     */
    @GET("/v1/search/radio_stations.json?$RADIO_STATION")
    fun radioStationsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String
    ): Single<ListItemsResponse<RadioStationDto>>

    //endregion

    //region Filter

    @GET("/v1/{filterType}.json?sort=name&fields[language]=iso2,name&fields[language]=iso2,name")
    @Headers("Cache-Control: max-stale=3600")
    fun filterOptions(
            @Path("filterType") filterType: String,
            @Query("filter[resource_type_in]") contentType: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ItemWithNameDto>>

    //endregion

    //region Vote

    @POST("/v1/{resourceType}/{id}/votes/{action}")
    fun vote(
            @Path("resourceType") resourceType: String,
            @Path("id") id: String,
            @Path("action") action: String
    ): Single<OneItemResponse<VoteDto>>

    /**
     * The DELETE targets the votes collection without an action segment and returns only the base
     * status. vote is the call that names the action, while getVote reads the current state back.
     */
    @DELETE("/v1/{resourceType}/{id}/votes")
    fun deleteVote(
            @Path("resourceType") resourceType: String,
            @Path("id") id: String
    ): Single<BaseServerResponse>

    /**
     * The GET uses the same path as deleteVote, differing only in HTTP method. It returns the
     * VoteDto that vote also produces.
     */
    @GET("/v1/{resourceType}/{id}/votes")
    fun getVote(
            @Path("resourceType") resourceType: String,
            @Path("id") id: String
    ): Single<OneItemResponse<VoteDto>>

    //endregion

    //region Match

    @GET("/v1/competitions/competitions/{id}.json?expand[competition]=stages,stages.groups,stages.groups.competitors,stages.groups.standings,stages.groups.competitors.images,stages.standings,stages.standings.competitor,stages.standings.competitor.images,")
    fun competition(@Path("id") id: String): Single<OneItemResponse<CompetitionDto>>

    /**
     * Matches come back sorted by starts_at and expanded through MATCH. competitionId is required.
     * ids has no default, so callers must pass it; a null value drops filter[id_in] and returns
     * all matches of the competition, page by page.
     */
    @GET("/v1/competitions/matches.json?sort=starts_at&$MATCH")
    fun matches(
            @Query("competition_id") competitionId: String,
            @Query("filter[id_in]") ids: String?,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<MatchDto>>

    /**
     * It uses MATCH_DETAILS, so the response holds everything a matches row has plus highlights
     * and their images.
     */
    @GET("/v1/competitions/matches/{id}.json?$MATCH_DETAILS")
    fun matchDetails(@Path("id") id: String): Single<OneItemResponse<MatchDetailsDto>>

    //endregion

    //region News

    @GET("/v1/news/{id}.json?expand[news]=images,video_file")
    fun news(@Path("id") id: String): Single<OneItemResponse<NewsDto>>

    //endregion

    //region Movie

    @GET("/v1/movies/{id}.json?expand[movie]=images,genres,external_catalog.images,certification_ratings,cast_members,cast_members.person,ratings,countries,trailer,trailer.images,studios,video_file,distribution,language,content_storage_time")
    @Headers("Cache-Control: max-stale=3600")
    fun movieDetails(@Path("id") id: String): Single<OneItemResponse<MovieDetailsDto>>

    /**
     * It has the same optional-filter pattern as shortChannels. Null arguments are dropped from
     * the URL, so shortMovies(0, 20) requests only the first 20 movies by relevance.
     */
    @GET("/v1/movies.json?sort=relevance&&$SHORT_MOVIE")
    @Headers("Cache-Control: max-stale=3600")
    fun shortMovies(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null,
            @Query("filter[id_in]") idsIn: String? = null,
            @Query("filter[products_id_in]") productId: String? = null
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * Only images and ratings are expanded. The response type is the recommendations DTO shared
     * with seriesRecommendations.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/movies.json?sort=relevance&expand[movie]=images,ratings")
    fun moviesRecommendations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<LeanbackRecommendationsVodDto>>

    // Movie search
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/search/movies.json?sort=relevance&$SHORT_MOVIE")
    fun shortMoviesSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<ShortVodDto>>

    // Global movies search
    @GET("/v1/search/movies.json?sort=relevance&expand[movie]=images,ratings")
    @Headers("Cache-Control: max-stale=3600")
    fun globalSearchMovies(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String,
            @Query("filter[query_date_lteq]") endDate: String
    ): Single<ListItemsResponse<GlobalSearchVodDto>>

    //endregion

    //region Series

    @GET("/v1/series/{id}.json?expand[series]=images,external_catalog.images,seasons,language,seasons.episodes,seasons.episodes.images,seasons.episodes.distribution,seasons.episodes.video_file,genres,cast_members,cast_members.person,certification_ratings,ratings,trailer,studios.images,seasons.episodes.markers")
    @Headers("Cache-Control: max-stale=3600")
    fun seriesDetails(@Path("id") id: String): Single<OneItemResponse<SeriesDetailsDto>>

    /**
     * Every expansion is prefixed with "series.", so an episode request returns the full series
     * tree that seriesDetails would give. It also includes series.content_storage_time.
     */
    @GET("/v1/episodes/{id}.json?expand[episode]=series.images,series.external_catalog.images,series.seasons,series.language,series.seasons.episodes,series.seasons.episodes.images,series.seasons.episodes.distribution,series.seasons.episodes.video_file,series.genres,series.cast_members,series.cast_members.person,series.certification_ratings,series.ratings,series.trailer,series.studios.images,series.seasons.episodes.markers,series.content_storage_time")
    @Headers("Cache-Control: max-stale=3600")
    fun episodeWithSeriesDetails(@Path("id") id: String): Single<OneItemResponse<EpisodeWithSeriesDetailsDto>>

    /**
     * This list filters by genres, languages, countries and products. It has no filter[id_in]
     * parameter, unlike shortMovies.
     */
    @GET("/v1/series.json?sort=relevance&$SHORT_SERIES")
    @Headers("Cache-Control: max-stale=3600")
    fun shortSeries(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null,
            @Query("filter[products_id_in]") productId: String? = null
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * This mirrors moviesRecommendations for series, with the same expansions and the same result
     * type.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/series.json?sort=relevance&expand[series]=images,ratings")
    fun seriesRecommendations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<LeanbackRecommendationsVodDto>>

    // Series search
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/search/series.json?sort=relevance&$SHORT_SERIES")
    fun shortSeriesSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * idsIn is a required, non-null string, so every call is restricted to the listed episode ids.
     * The ids must be joined into one string by the caller.
     */
    @GET("/v1/episodes.json?$SHORT_EPISODE")
    @Headers("Cache-Control: max-stale=3600")
    fun shortEpisodes(
            @Query("filter[id_in]") idsIn: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<EpisodeWithShortSeriesAndSeasonDto>>

    // Global series search
    @GET("/v1/search/series.json?sort=relevance&expand[series]=images,ratings")
    @Headers("Cache-Control: max-stale=3600")
    fun globalSearchSeries(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String,
            @Query("filter[query_date_lteq]") endDate: String
    ): Single<ListItemsResponse<GlobalSearchVodDto>>

    //endregion

    //region Top match and Suggestions

    // Top match search
    @GET("/v1/search/top_match.json?page[limit]=1&filter[resource_type_in]=channels,movies,series" +
            "&expand[channel]=images&fields[channel]=id,name,object" +
            "&expand[movie]=images&fields[movie]=id,name,object" +
            "&expand[series]=images&fields[series]=id,name,object" +
            "&expand[radio_stations]=images&fields[radio_stations]=id,name,object" +
            "&expand[audio_shows]=images&fields[audio_shows]=id,name,object" +
            "&expand[program_events]=images&fields[program_events]=id,name,object")
    /**
     * page[limit]=1 and the resource types channels, movies and series are fixed in the path. Only
     * the query text varies, and the response list holds at most the one top hit.
     */
    fun topMatch(@Query("query") query: String): Single<ListItemsResponse<TopMatchDto>>

    // Suggestions search
    @GET("/v1/search/suggestions.json?filter[resource_type_in]=channels,movies,series")
    fun searchSuggestions(@Query("query") query: String): Single<ListItemsResponse<SearchSuggestionDto>>

    //endregion

    //region Audioshows

    @GET("/v1/search/audio_shows.json?$SHORT_AUDIOSHOW")
    fun shortAudioshowsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<ShortAudioshowDto>>

    /**
     * The path has no ".json" suffix, unlike most endpoints here. Parts come expanded through
     * EXPAND_AUDIOSHOW.
     */
    @GET("/v1/audio_shows/{id}?$EXPAND_AUDIOSHOW")
    fun audioshowDetails(@Path("id") id: String): Single<OneItemResponse<AudioshowDetailsDto>>

    /**
     * It returns a single part parsed as the nested AudioshowDetailsDto.PartDto type. That is the
     * same shape as the entries in the details' parts list.
     */
    @GET("/v1/parts/{id}")
    @Headers("Cache-Control: max-stale=3600")
    fun getPartDetails(@Path("id") id: String): Single<OneItemResponse<AudioshowDetailsDto.PartDto>>

    //endregion

    //region Collections

    @GET("/v1/collections/{id}.json?")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionById(@Path("id") id: String): Single<OneItemResponse<CollectionDto>>

    /**
     * All collection_items calls share the same path and differ only in their expand/fields text
     * and response type. The caller must therefore pick the method that matches the collection's
     * content, here channels.
     */
    @GET("/v1/collection_items.json?sort=relevance&expand[channel]=images,live_preview&fields[channel]=id,name,catchup_availability,markers,position")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionChannels(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortChannelDto>>

    /**
     * This collection variant is parsed as ShortVodDto through SHORT_SERIES, the same shape as
     * shortSeries.
     */
    @GET("/v1/collection_items.json?sort=relevance&$SHORT_SERIES")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionSeries(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * This collection variant uses SHORT_MOVIE, giving the same ShortVodDto shape as shortMovies.
     */
    @GET("/v1/collection_items.json?sort=relevance&$SHORT_MOVIE")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionMovies(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * This collection variant uses SHORT_AUDIOSHOW, so rows match shortAudioshowsSearch.
     */
    @GET("/v1/collection_items.json?sort=relevance&$SHORT_AUDIOSHOW")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionAudioshows(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortAudioshowDto>>

    /**
     * MATCH is extended with a separate expand[competition_highlight]=images parameter. A mixed
     * collection of matches and highlights can then both parse into MatchOrHighlightDto.
     */
    @GET("/v1/collection_items.json?sort=relevance&$MATCH&expand[competition_highlight]=images")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionMatchesAndHighlights(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<MatchOrHighlightDto>>

    /**
     * The radio-station fields are written inline and equal RADIO_STATION. Rows therefore parse
     * like radioStations.
     */
    @GET("/v1/collection_items.json?sort=relevance&fields[radio_station]=id,name,description,number&expand[radio_station]=images,genres")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionRadioStations(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<RadioStationDto>>

    /**
     * The three joined literals reproduce SHORT_EVENT inline, so collection events parse as the
     * same ShortEventDto as shortEventsSearch.
     */
    @GET("/v1/collection_items.json?sort=relevance&" +
            "expand[program_event]=channel,channel.catchup_availability,channel.images,images" +
            "&fields[program_event]=id,name,start_at,end_at&fields[channel]=id,name,images,catchup_availability")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionEvents(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortEventDto>>

    /**
     * News rows get images and video_file expanded, the same as the single news call.
     */
    @GET("/v1/collection_items.json?sort=relevance&expand[news]=images,video_file")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionNews(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<NewsDto>>

    //endregion

    //region MainPage

    @Headers("Cache-Control: max-stale=3600")
    @GET("/v3/pages.json?sort=relevance&filter[type_in]=navigation_page,built_in_page,main_page,content_page,competition_page,web_page" +
            "&expand[content_page]=images,blocks&expand[competition_page]=images,blocks" +
            "&expand[web_page]=images&expand[main_page]=blocks" +
            "&expand[navigation_page]=images," +
            "subpages.subpages.subpages,subpages.subpages.blocks.collections,subpages.blocks.collections")
    /**
     * There are no paging parameters. One request returns every page of the listed types, and
     * navigation pages are expanded up to three subpage levels along with their blocks'
     * collections.
     */
    fun pages(): Single<ListItemsResponse<PageDto>>

    /**
     * pageId goes into filter[pages_id_in], which restricts banners to that page. Rows use the
     * SHORT_BANNER fields.
     */
    @GET("/v1/banners.json?sort=relevance&$SHORT_BANNER")
    @Headers("Cache-Control: max-stale=3600")
    fun shortBanners(
            @Query("filter[pages_id_in]") pageId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<BannerDto>>

    //endregion

    // region Help
    @GET("/v1/faq/platforms.json")
    fun getQuestionPlatforms(): Single<ListItemsResponse<QuestionPlatformDto>>

    /**
     * Both filters default to null and are then left out. getQuestions() with no arguments asks
     * for all questions sorted by relevance.
     */
    @GET("/v1/faq/questions.json?sort=relevance")
    fun getQuestions(
            @Query("filter[platforms_include]") platformsIn: String? = null,
            @Query("filter[section_in]") sectionsIn: String? = null
    ): Single<ListItemsResponse<QuestionDto>>
    //endregion

    //region Settings
    @GET("/v1/networks")
    fun networkInfo(): Single<OneItemResponse<NetworkInfoDto>>
    // endregion
}
