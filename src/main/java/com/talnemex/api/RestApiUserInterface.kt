/*
 * Declares the Retrofit endpoints for the signed-in user and the account: favorites, watch
 * progress and continue-watching lists, profiles, the security pin, account and security settings,
 * linked devices and a view summary. Each call returns a cold rx Single that sends nothing until
 * it is subscribed to. Several calls send their inputs as query parameters, where a null argument
 * is left out of the request. The companion constants are spliced into paths to expand nested
 * objects.
 */
package com.talnemex.api

import by.a1.common.api.response.BaseServerResponseImpl as BaseServerResponse
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.users.dtos.MsisdnDataDto as MsisdnData
import by.a1.common.users.dtos.PinCodeValidityData
import by.a1.common.users.profiles.dtos.ProfileData
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.data.ViewsSummaryDto
import com.talnemex.data.subscriptions.AccountData
import com.talnemex.v3.dto.FavoriteDto
import com.talnemex.v3.dto.SecuritySettingsDto
import by.a1.common.content.base.dtos.TypedItemDto
import by.a1.common.content.watchprogress.WatchProgressDto

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Single

/**
 * Favorite calls share the {type} path segment, which picks the kind of resource the favorite list
 * holds.
 */
interface RestApiUserInterface {
    @POST("/v1/favorites/{type}/{id}")
    fun addToFavoritesShort(@Path("type") type: String, @Path("id") id: String): Single<BaseServerResponse>

    /**
     * max-stale=2 lets a cache reuse a response up to two seconds old. sort=-created_at returns
     * the newest favorites first.
     */
    @Headers("Cache-Control: max-stale=2")
    @GET("/v1/favorites/{type}.json?fields[channel]=id&expand[favorite]=resource&sort=-created_at")
    fun favoritesShort(
        @Path("type") type: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<FavoriteDto>>

    @DELETE("/v1/favorites/{type}/{id}")
    fun removeFromFavoritesShort(@Path("type") type: String, @Path("id") id: String): Single<BaseServerResponse>

    /**
     * Only started episodes and movies are listed, most recently updated first. A null resourceId
     * lists them all rather than filtering.
     */
    @GET("/v1/user/watch_progress.json?sort=-updated_at&filter[resource_type_in]=episodes,movies&filter[started_true]=true")
    fun watchProgressShort(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[resource_id_in]") resourceId: String? = null
    ): Single<ListItemsResponse<WatchProgressDto>>

    /**
     * The series id is sent as a filter, and each result is trimmed to the episode's id and object
     * fields.
     */
    @GET("/v1/user/next_episodes.json?fields[episode]=id,object")
    fun nextEpisode(@Query("filter[series_id_in]") itemId: String): Single<ListItemsResponse<TypedItemDto>>

    @GET("/v1/user/continue_watching.json?sort=-updated_at&filter[resource_type_in]=episodes,movies&fields[episode]=id,object&fields[movie]=id,object")
    fun continueWatching(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<TypedItemDto>>

    /**
     * const is needed because these strings are spliced into annotation paths.
     */
    companion object {
        const val DEVICE = "expand[user_device]=device"

        const val USER = "expand[user]=avatar.image"
    }

    @DELETE("/v1/user/watch_progress/{id}")
    fun deleteWatchProgress(@Path("id") itemId: String): Single<BaseServerResponse>

    /**
     * The USER expansion nests each profile's avatar image in the response.
     */
    @GET("/v1/account/users.json?$USER")
    fun accountProfiles(): Single<ListItemsResponse<ProfileData>>

    /**
     * Every field is nullable and a null one is left out of the request. isKid and
     * maxAgeRestriction are sent as strings, and the pin travels as metadata[profile_switch_code].
     */
    @POST("/v1/account/users?$USER")
    fun createNewProfile(
        @Query("name") name: String?,
        @Query("gender") gender: String?,
        @Query("birthdate") dob: String?,
        @Query("allowed_content") maxAgeRestriction: String?,
        @Query("kids") isKid: String?,
        @Query("metadata[profile_switch_code]") pin: String?,
        @Query("avatar_id") avatarId: String?
    ): Single<OneItemResponse<ProfileData>>

    /**
     * Takes the same fields as createNewProfile, but as a PATCH on one profile id, so only
     * non-null values reach the request.
     */
    @PATCH("/v1/account/users/{id}?$USER")
    fun updateProfile(
        @Path("id") profileId: String,
        @Query("name") name: String?,
        @Query("gender") gender: String?,
        @Query("birthdate") dob: String?,
        @Query("allowed_content") maxAgeRestriction: String?,
        @Query("kids") isKid: String?,
        @Query("metadata[profile_switch_code]") pin: String?,
        @Query("avatar_id") avatarId: String?
    ): Single<OneItemResponse<ProfileData>>

    @DELETE("/v1/account/users/{id}")
    fun deleteProfile(@Path("id") id: String): Single<BaseServerResponse>

    @GET("/v1/user.json?$USER")
    fun getCurrentProfile(): Single<OneItemResponse<ProfileData>>

    /**
     * The pin is sent as a query parameter on a GET, and the answer comes back as
     * PinCodeValidityData.
     */
    @GET("/v1/account/security_pin/validity")
    fun validatePin(@Query("pin") pin: String): Single<OneItemResponse<PinCodeValidityData>>

    @POST("/v1/account/security_pin")
    fun createNewPin(@Query("pin") newPinCode: String): Single<BaseServerResponse>

    /**
     * All three values are nullable, so the caller may authenticate with either current_pin or
     * password and leave the other null to drop it.
     */
    @PUT("/v1/account/security_pin")
    fun changePinCode(
        @Query("current_pin") currentPin: String?,
        @Query("password") password: String?,
        @Query("pin") newPin: String?
    ): Single<BaseServerResponse>

    @DELETE("/v1/account/security_pin")
    fun dropPinCode(@Query("current_pin") currentPin: String?, @Query("password") password: String?): Single<BaseServerResponse>

    /**
     * getSecuritySettings reads this same /v1/account resource, each decoding it into a different
     * model.
     */
    @GET("/v1/account")
    fun getAccountInfo(): Single<OneItemResponse<AccountData>>

    /**
     * Only the non-null address and email fields are sent in this PATCH.
     */
    @PATCH("/v1/account")
    fun updateAcountInfo(
        @Query("email") email: String?,
        @Query("address_country") country: String?,
        @Query("address_postcode") postCode: String?,
        @Query("address_street") street: String?,
        @Query("address_city") city: String?
    ): Single<OneItemResponse<AccountData>>

    @GET("/v1/account")
    fun getSecuritySettings(): Single<OneItemResponse<SecuritySettingsDto>>

    /**
     * Shares its PATCH endpoint with updateAcountInfo but returns SecuritySettingsDto. A null
     * enabled sends no parental_control parameter.
     */
    @PATCH("/v1/account")
    fun changeParentalControl(
        @Query("parental_control") enabled: Boolean?
    ): Single<OneItemResponse<SecuritySettingsDto>>

    /**
     * Both passwords are required and travel in the query string.
     */
    @PUT("/v1/account/password")
    fun changePassword(
        @Query("old_password") oldPassword: String,
        @Query("password") newPassword: String
    ): Single<BaseServerResponse>

    @GET("/v1/msisdn")
    fun getMsisdn(): Single<OneItemResponse<MsisdnData>>

    /**
     * The DEVICE expansion nests the device object inside each user device entry.
     */
    @GET("/v1/user/devices.json?$DEVICE")
    fun linkedDevices(): Single<ListItemsResponse<UserDeviceData>>

    /**
     * The device name goes in a form-encoded body field rather than the query.
     */
    @FormUrlEncoded
    @POST("/v1/user/devices.json")
    fun linkDevice(@Field("name") name: String): Single<BaseServerResponse>

    @DELETE("/v1/user/devices/{id}.json")
    fun unlinkDevice(@Path("id") id: String): Single<BaseServerResponse>

    /**
     * Takes no arguments, so the account removed is the one the request is made for.
     */
    @DELETE("/v1/users.json")
    fun deleteAccount(): Single<BaseServerResponse>

    @GET("/v1/account/view_summary")
    fun viewSummary(): Single<OneItemResponse<ViewsSummaryDto>>
}
