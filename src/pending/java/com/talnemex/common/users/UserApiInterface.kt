/*
 * Declares the Retrofit endpoints for profiles, devices, the security PIN, account data, watch
 * progress, view summary, msisdn, parental control, password and promo codes. Every method is a
 * suspend function, so it must be called from a coroutine. Responses come back wrapped in
 * ListItemsResponse, OneItemResponse or BaseServerResponse. @Query values go into the URL, while
 * methods marked @FormUrlEncoded send their @Field values as a form body.
 */
package com.talnemex.common.users

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.watchprogress.WatchProgressDto
import com.talnemex.common.payments.products.dtos.PromoCodeDto
import com.talnemex.common.users.dtos.AccountDataDto
import com.talnemex.common.users.dtos.MsisdnDataDto
import com.talnemex.common.users.dtos.PinCodeValidityData
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.users.dtos.ViewsSummaryDto
import com.talnemex.common.users.profiles.dtos.ProfileData

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations. Every path starts with a slash, so
 * each one resolves against the host of the base URL and replaces the base URL's own path.
 */
interface UserApiInterface {

    //users
    @GET("/v1/account/users.json?expand[user]=avatar.image")
    suspend fun profilesForAccount(): ListItemsResponse<ProfileData>

    /**
     * All values go in the query string even though this is a POST. Retrofit leaves out any
     * argument passed as null, and it merges the rest with the expand parameter fixed in the path.
     */
    @POST("/v1/account/users?expand[user]=avatar.image")
    suspend fun createProfile(
        @Query("name") name: String?,
        @Query("allowed_content") maxAllowedAge: String?,
        @Query("kids") kidsProfile: String?,
        @Query("metadata[profile_switch_code]") mappingCode: String?,
        @Query("avatar_id") avatarId: String?,
    ): OneItemResponse<ProfileData>

    /**
     * Takes the same arguments as createProfile plus the profile id in the path. Only non-null
     * arguments appear in the request, so passing null leaves that field out.
     */
    @PATCH("/v1/account/users/{id}?expand[user]=avatar.image")
    suspend fun updateProfile(
        @Path("id") profileId: String,
        @Query("name") profileName: String?,
        @Query("allowed_content") maxAllowedAge: String?,
        @Query("kids") kidsProfile: String?,
        @Query("metadata[profile_switch_code]") mappingCode: String?,
        @Query("avatar_id") avatarId: String?,
    ): OneItemResponse<ProfileData>

    @DELETE("/v1/account/users/{id}")
    suspend fun deleteProfile(
        @Path("id") profileId: String,
    ): BaseServerResponse

    @GET("/v1/user.json?expand[user]=avatar.image")
    suspend fun currentProfile(): OneItemResponse<ProfileData>


    // device api
    @GET("/v1/user/devices.json?expand[user_device]=device")
    suspend fun linkedDevices(): ListItemsResponse<UserDeviceData>

    /**
     * The device name is sent as a form field here, whereas updateDeviceName sends it as a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("/v1/user/devices.json")
    suspend fun linkDevice(
        @Field("name") deviceName: String,
    ): BaseServerResponse

    @PUT("/v1/user/devices/{id}.json")
    suspend fun updateDeviceName(
        @Path("id") deviceId: String,
        @Query("name") deviceName: String,
    ): BaseServerResponse


    /**
     * The current PIN, the account password and the new PIN are all sent together in a
     * form-encoded body.
     */
    @FormUrlEncoded
    @PUT("/v1/account/security_pin")
    suspend fun updatePin(
        @Field("current_pin") currentPin : String,
        @Field("password") password: String,
        @Field("pin")newPin: String
    ): BaseServerResponse

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "/v1/account/security_pin", hasBody = true)
    suspend fun deletePin(
        @Field("current_pin") currentPin : String,
        @Field("password") password: String
    ): BaseServerResponse

    @FormUrlEncoded
    @POST("/v1/account/security_pin")
    suspend fun createPin(
        @Field("pin") newPin: String
    ): BaseServerResponse

    /**
     * The PIN is sent as a query parameter, so it appears in the request URL itself.
     */
    @GET("/v1/account/security_pin/validity")
    suspend fun validatePin(@Query("pin") pin: String): OneItemResponse<PinCodeValidityData>

    @DELETE("/v1/user/devices/{id}.json")
    suspend fun unlinkDevice(
        @Path("id") deviceId: String,
    ): BaseServerResponse

    @GET("/v1/account")
    suspend fun currentAccount(): OneItemResponse<AccountDataDto>

    /**
     * This uses the same PATCH path as changeParentalControl, with a different set of query
     * parameters. Any argument passed as null is omitted.
     */
    @PATCH("/v1/account")
    suspend fun updateAccount(
        @Query("email") email: String?,
        @Query("address_country") countryId: String?,
        @Query("address_postcode") postCode: String?,
        @Query("address_street") street: String?,
        @Query("address_city") city: String?,
    ): OneItemResponse<AccountDataDto>

    /**
     * The fixed filters limit the results to started items of the listed resource types, sorted by
     * -updated_at. offset and limit page through those results, and resourceId adds one more
     * filter.
     */
    @GET("/v1/user/watch_progress.json?sort=-updated_at&filter[resource_type_in]=parts,channels,episodes,movies&filter[started_true]=true")
    suspend fun watchProgress(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[resource_id_in]") resourceId: String
    ): ListItemsResponse<WatchProgressDto>


    @GET("/v1/account/view_summary")
    suspend fun viewSummary(): OneItemResponse<ViewsSummaryDto>

    @GET("/v1/msisdn")
    suspend fun msisdn() : OneItemResponse<MsisdnDataDto>

    @PATCH("/v1/account")
    suspend fun changeParentalControl(@Query("parental_control") parentalControl: Boolean): OneItemResponse<AccountDataDto>

    /**
     * Both the old and the new password travel in a form body rather than in the URL.
     */
    @FormUrlEncoded
    @PUT("/v1/account/password")
    suspend fun changePassword(@Field("old_password") oldPassword:String, @Field("password") password: String): BaseServerResponse

    /**
     * This is a GET request. The sku argument fills the {id} path segment, and expanding the promo
     * is fixed in the URL.
     */
    @GET("/v1/promo_codes/{id}.json?expand[promo_code]=promo")
    suspend fun activatePromoCode(@Path("id") sku: String) : OneItemResponse<PromoCodeDto>
}
