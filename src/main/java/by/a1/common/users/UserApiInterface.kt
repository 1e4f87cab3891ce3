/*
 * Declares the Retrofit endpoints for profiles, the account, linked devices, watch progress, the
 * security PIN, the password, the msisdn and promo codes, each as a suspend call returning a typed
 * response wrapper. Most inputs go as query parameters, even on POST, PATCH and PUT. The
 * exceptions are linkDevice, which sends a form field, and updateDevice, which sends a body. Fixed
 * expand or filter parameters are built into the paths, so callers pass only the variable parts.
 */
package by.a1.common.users

import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.items.DeviceToken
import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.watchprogress.WatchProgressDto
import by.a1.common.payments.products.dtos.PromoCodeDto
import by.a1.common.users.dtos.AccountDataDto
import by.a1.common.users.dtos.MsisdnDataDto
import by.a1.common.users.dtos.PinCodeValidityData
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.data.ViewsSummaryDto
import by.a1.common.users.profiles.dtos.ProfileData
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApiInterface {

    /**
     * The fixed expand parameter asks the server to embed each profile's avatar image in the list.
     */
    @GET("/v1/account/users.json?expand[user]=avatar.image")
    suspend fun profilesForAccount(): ListItemsResponse<ProfileData>

    /**
     * Retrofit leaves out null query values, so only the fields given are sent; kids is passed as
     * a string, not a Boolean.
     */
    @POST("/v1/account/users?expand[user]=avatar.image")
    suspend fun createProfile(
        @Query("name") name: String?,
        @Query("allowed_content") allowedContent: String?,
        @Query("kids") isKids: String?,
        @Query("metadata[profile_switch_code]") profileSwitchCode: String?,
        @Query("avatar_id") avatarId: String?
    ): OneItemResponse<ProfileData>

    /**
     * Uses the same null-omitting query fields as createProfile, so fields passed as null are not
     * sent in the PATCH.
     */
    @PATCH("/v1/account/users/{id}?expand[user]=avatar.image")
    suspend fun updateProfile(
        @Path("id") id: String,
        @Query("name") name: String?,
        @Query("allowed_content") allowedContent: String?,
        @Query("kids") isKids: String?,
        @Query("metadata[profile_switch_code]") profileSwitchCode: String?,
        @Query("avatar_id") avatarId: String?
    ): OneItemResponse<ProfileData>

    @DELETE("/v1/account/users/{id}")
    suspend fun deleteProfile(@Path("id") id: String): BaseServerResponseImpl

    @GET("/v1/user.json?expand[user]=avatar.image")
    suspend fun currentProfile(): OneItemResponse<ProfileData>

    @DELETE("/v1/users.json")
    suspend fun deleteAccount(): BaseServerResponseImpl

    /**
     * Device details are expanded inside each linked-device entry.
     */
    @GET("/v1/user/devices.json?expand[user_device]=device")
    suspend fun linkedDevices(
    ): ListItemsResponse<UserDeviceData>

    /**
     * The name goes as a form-encoded field rather than a query parameter.
     */
    @FormUrlEncoded
    @POST("/v1/user/devices.json")
    suspend fun linkDevice(
        @Field("name") name: String
    ): BaseServerResponseImpl

    @DELETE("/v1/user/devices/{id}.json")
    suspend fun unlinkDevice(
        @Path("id") id: String
    ): BaseServerResponseImpl

    /**
     * Sends the device again, with its current push token and advertising id, as registration does.
     */
    @POST("/v1/devices.json")
    suspend fun updateDevice(@Body device: Device): OneItemResponse<DeviceToken>

    @PUT("/v1/user/devices/{id}.json")
    suspend fun updateDeviceName(
        @Path("id") id: String,
        @Query("name") name: String
    ): BaseServerResponseImpl

    /**
     * The path fixes the sort as -updated_at, limits results to parts, channels, episodes and
     * movies, and keeps only started items; offset and limit page through them. A null ids drops
     * the resource-id filter.
     */
    @GET("/v1/user/watch_progress.json?sort=-updated_at&filter[resource_type_in]=parts,channels,episodes,movies&filter[started_true]=true")
    suspend fun watchProgress(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[resource_id_in]") ids: String?
    ): ListItemsResponse<WatchProgressDto>

    @GET("/v1/account")
    suspend fun currentAccount():
            OneItemResponse<AccountDataDto>

    /**
     * Only the non-null email and address fields are sent, because Retrofit omits null query
     * values.
     */
    @PATCH("/v1/account")
    suspend fun updateAccount(
        @Query("email") email: String?,

        @Query("address_country") addressCountry: String?,
        @Query("address_postcode") addressPostcode: String?,
        @Query("address_street") addressStreet: String?,
        @Query("address_city") addressCity: String?,
    ): OneItemResponse<AccountDataDto>

    @GET("/v1/account/view_summary")
    suspend fun viewSummary():
            OneItemResponse<ViewsSummaryDto>

    @GET("/v1/account/security_pin/validity")
    suspend fun validatePin(
        @Query("pin") pin: String
    ): OneItemResponse<PinCodeValidityData>

    @POST("/v1/account/security_pin")
    suspend fun createPin(
        @Query("pin") pin: String
    ): BaseServerResponseImpl

    /**
     * currentPin and password are both nullable, so either one can be omitted; pin is always sent.
     */
    @PUT("/v1/account/security_pin")
    suspend fun updatePin(
        @Query("current_pin") currentPin: String?,
        @Query("password") password: String?,
        @Query("pin") pin: String,
    ): BaseServerResponseImpl

    /**
     * Takes the same optional currentPin and password pair as updatePin.
     */
    @DELETE("/v1/account/security_pin")
    suspend fun deletePin(
        @Query("current_pin") currentPin: String?,
        @Query("password") password: String?,
    ): BaseServerResponseImpl

    /**
     * Uses the same PATCH /v1/account path as updateAccount, but sends only the parental_control
     * flag.
     */
    @PATCH("/v1/account")
    suspend fun changeParentalControl(
        @Query("parental_control") parentalControl: Boolean
    ): OneItemResponse<AccountDataDto>

    @PUT("/v1/account/password")
    suspend fun changePassword(
        @Query("old_password") oldPassword: String,
        @Query("password") password: String,
    ): BaseServerResponseImpl

    @GET("/v1/msisdn")
    suspend fun msisdn(): OneItemResponse<MsisdnDataDto>

    /**
     * Sends a GET for the promo code id, with its promo expanded in the response.
     */
    @GET("/v1/promo_codes/{id}.json?expand[promo_code]=promo")
    suspend fun activatePromoCode(@Path("id") id: String): OneItemResponse<PromoCodeDto>

    companion object
}
