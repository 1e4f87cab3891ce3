/*
 * Declares the REST server's endpoints as a Retrofit interface, and Retrofit builds the calls from
 * the annotations. The path, the fixed query and @Path, @Query or @QueryMap arguments together
 * form each request URL. Several endpoints send a Cache-Control max-stale header, which lets a
 * cached response be used for that many seconds after it expires. The companion object holds query
 * fragments as compile-time constants.
 */
package com.talnemex.common.api

import com.talnemex.common.api.network.NetworkInfoDto
import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.configs.StbConfigDto
import com.talnemex.common.content.faq.QuestionDto
import com.talnemex.common.content.faq.QuestionPlatformDto
import com.talnemex.common.content.filters.dto.FilterDto
import com.talnemex.common.content.movies.MovieDetailsDto
import com.talnemex.common.content.programs.ProgramDto
import com.talnemex.common.content.radiostations.RadioStationDto
import com.talnemex.common.content.votes.VoteDto
import com.talnemex.common.features.advertisement.dtos.NoVpaidDevicesListDto
import com.talnemex.common.features.search.SearchSuggestionDto
import com.talnemex.common.features.search.TopMatchDto
import com.talnemex.common.payments.products.dtos.BestPriceDto
import com.talnemex.common.payments.products.dtos.PromoCodeDto
import com.talnemex.common.users.profiles.dtos.AvatarData
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.g_2

/**
 * Endpoints marked suspend return the response body directly; the others return it wrapped in g_2.
 */
interface RestApiInterface {

    /**
     * The action is placed in the path as given, so callers pass the server's action word for the
     * vote.
     */
    @POST("/v1/{resourceType}/{id}/votes/{action}")
    fun vote(
        @Path("resourceType") resourceType: String,
        @Path("id") id: String,
        @Path("action") action: String
    ): g_2<OneItemResponse<VoteDto>>

    /**
     * Reads the vote at the same resourceType and id pair that vote posts to, without the action
     * segment.
     */
    @GET("/v1/{resourceType}/{id}/votes")
    fun getVote(@Path("resourceType") resourceType: String, @Path("id") id: String): g_2<OneItemResponse<VoteDto>>

    /**
     * Removes the vote at the path getVote reads, and the reply is parsed only as the base server
     * response, with no VoteDto.
     */
    @DELETE("/v1/{resourceType}/{id}/votes")
    fun deleteVote(@Path("resourceType") resourceType: String, @Path("id") id: String): g_2<BaseServerResponse>

    /**
     * The fields and expand part repeats the RADIO_STATION constant below; editing one does not
     * change the other.
     */
    @GET("/v1/radio_stations/{id}.json?fields[radio_station]=id,name,description,number&expand[radio_station]=images,genres")
    fun radioStationDetails(@Path("id") id: String): g_2<OneItemResponse<RadioStationDto>>

    /**
     * Every entry in params becomes a query parameter, and the cached list stays usable for an
     * hour (3600 s) past expiry.
     */
    @GET("/v1/user/avatars.json")
    @Headers("Cache-Control: max-stale=3600")
    fun avatars(@QueryMap params: Map<String, String>): g_2<ListItemsResponse<AvatarData>>

    /**
     * As a suspend function it can only be called from a coroutine or another suspend function,
     * and it forwards every map entry as a query parameter.
     */
    @GET("/v1/country_availability.json")
    suspend fun countryAvailability(@QueryMap params: Map<String, String>): OneItemResponse<CountryAvailability>

    @GET("/v3/purchases/best_price.json?expand[best_price]=resource,billing_price")
    @Headers("Cache-Control: max-stale=20")
    fun bestPrices(
        @Query("filter[plan_type_in]") planType: String?,
        @Query("filter[resource_type_in]") resourceType: String?,
        @Query("filter[resource_id_in]") resourceId: String?
    ): g_2<ListItemsResponse<BestPriceDto>>

    /**
     * Dotted expand entries such as cast_members.person.images embed nested objects one level
     * below their parent, so one request returns the movie with its cast, trailer and files. No
     * fields[movie] limit is sent.
     */
    @GET("/v1/movies/{id}.json?expand[movie]=images,genres,external_catalog.images,certification_ratings,cast_members,cast_members.person,cast_members.person.images,ratings,countries,trailer,trailer.images,trailer.video_file,studios,video_file,distribution,language,content_storage_time")
    fun movieDetails(@Path("id") id: String): g_2<OneItemResponse<MovieDetailsDto>>

    /**
     * The id fills the path segment before .json, and expand[promo_code]=promo embeds the linked
     * promo in the reply.
     */
    @GET("/v1/promo_codes/{id}.json?expand[promo_code]=promo")
    fun promoCodeInfo(@Path("id") id: String): g_2<OneItemResponse<PromoCodeDto>>

    @GET("/v1/faq/platforms.json")
    fun getQuestionPlatforms(): g_2<ListItemsResponse<QuestionPlatformDto>>

    /**
     * Both filters default to null, so a call with no arguments asks for every question, sorted by
     * relevance.
     */
    @GET("/v1/faq/questions.json?sort=relevance")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getQuestions(
        @Query("filter[platforms_include]") platformsInclude: String? = null,
        @Query("filter[section_in]") sectionIn: String? = null
    ): ListItemsResponse<QuestionDto>

    @GET("/v1/networks")
    fun networkInfo(): g_2<OneItemResponse<NetworkInfoDto>>

    /**
     * fields[program] limits the returned program attributes to id, name, production_countries and
     * production_year.
     */
    @GET("/v1/epg/programs/{id}.json?expand[program]=genres,images,cast_members,cast_members.person,program_type&fields[program]=id,name,production_countries,production_year")
    @Headers("Cache-Control: max-stale=3600")
    fun programById(@Path("id") id: String): g_2<OneItemResponse<ProgramDto>>

    /**
     * The config name is fixed in the path, and the cached reply may be reused for up to an hour
     * past expiry.
     */
    @GET("/v1/client_configs/android_disable_vpaid_for_devices")
    @Headers("Cache-Control: max-stale=3600")
    fun noVpaidDevicesList(): g_2<OneItemResponse<NoVpaidDevicesListDto>>

    /**
     * groupId is sent as search_filters_group_id after the fixed sort=relevance.
     */
    @GET("/v1/search_filters_group_items?sort=relevance")
    @Headers("Cache-Control: max-stale=3600")
    fun searchFiltersGroupItems(@Query("search_filters_group_id") groupId: Int): g_2<ListItemsResponse<FilterDto>>

    /**
     * Retrofit URL-encodes query and appends it after the fixed resource-type filter.
     */
    @GET("/v1/search/suggestions.json?filter[resource_type_in]=channels,movies,series")
    fun searchSuggestions(@Query("query") query: String): g_2<ListItemsResponse<SearchSuggestionDto>>

    /**
     * page[limit]=1 asks for a single best match. Each resource type gets only id, name and
     * object, plus its images.
     */
    @GET(
        "/v1/search/top_match.json" +
                "?page[limit]=1" +
                "&filter[resource_type_in]=channels,movies,series,program_events" +
                "&expand[channel]=images" +
                "&fields[channel]=id,name,object" +
                "&expand[movie]=images" +
                "&fields[movie]=id,name,object" +
                "&expand[series]=images" +
                "&fields[series]=id,name,object" +
                "&expand[radio_stations]=images" +
                "&fields[radio_stations]=id,name,object" +
                "&expand[audio_shows]=images" +
                "&fields[audio_shows]=id,name,object" +
                "&expand[program_events]=images" +
                "&fields[program_events]=id,name,object"
    )
    /**
     * query is URL-encoded and added after all the fixed parameters.
     */
    fun topMatch(@Query("query") query: String): g_2<ListItemsResponse<TopMatchDto>>

    /**
     * No Cache-Control header is set here, unlike noVpaidDevicesList.
     */
    @GET("/v1/client_configs/stb")
    fun stbConfig(): g_2<OneItemResponse<StbConfigDto>>

    /**
     * A POST with no body, path values or query parameters, whose reply is parsed only as the base
     * server response.
     */
    @POST("/v1/find_my_remote")
    fun findMyRemote(): g_2<BaseServerResponse>

    /**
     * Because these are const val, they can appear inside annotation arguments, which accept only
     * compile-time constants.
     */
    companion object {
        // These are bare query fragments with no leading ? or &. Whoever appends them must add the
        // separator.
        const val RADIO_STATION = "fields[radio_station]=id,name,description,number&expand[radio_station]=images,genres"

        // Entries prefixed parts. expand objects nested in each part, such as its video file and
        // content storage time.
        const val EXPAND_AUDIOSHOW =
            "expand[audio_show]=parts,parts.video_file,slug,images,alt_description,genres,countries,cast_members,certification_ratings,parts.content_storage_time"
        // The dotted entry reason_object.rent_plan embeds the rent plan inside the expanded reason
        // object.
        const val EXPANDED_ACCESS = "expand[access]=reason_object,reason_object.rent_plan,resource,expires_at"
    }
}
