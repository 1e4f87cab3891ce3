/*
 * Declares the suspend Retrofit calls for authentication: device registration, OAuth token grants
 * and refresh, and account sign-up, confirmation and password reset. Token calls return
 * AccessTokenResponse, whose accessToken getter turns the reply into an AccessToken, while account
 * calls return either a generic server response or a single DTO wrapped in OneItemResponse. Every
 * call under /v1/users, and switchUser, takes a string map whose entries Retrofit appends to the
 * query string. Form-encoded calls send their @Field values in the request body, and Retrofit
 * leaves out any field whose value is null.
 */
package by.a1.common.api.auth

import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.dtos.UserAvailabilityDto
import by.a1.common.api.auth.items.DeviceToken
import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.OneItemResponse
import by.a1.common.users.dtos.CodeValidityDto
import by.a1.common.users.dtos.PasswordResetWithoutConfirmationStatusDto
import by.a1.common.users.dtos.UserConfirmationStatusDto
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface AuthApiInterface {

    /**
     * Sends the Device as the request body through the configured converter and gets back a
     * DeviceToken inside OneItemResponse.
     */
    @POST("/v1/devices.json")
    suspend fun registerDevice(
        @Body device: Device
    ): OneItemResponse<DeviceToken>

    /**
     * The grant type is fixed in the query string while the refresh token goes in the form body; a
     * null client_id or client_secret is simply not sent.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    suspend fun refreshAccessToken(
        @Field("client_id") client_id: String?,
        @Field("client_secret") client_secret: String?,
        @Field("refresh_token") refresh_token: String
    ): AccessTokenResponse

    @POST
    @FormUrlEncoded
    suspend fun signInByPassword(
        @Url url: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("grant_type") grantType: String = "password"
    ): AccessTokenResponse

    @POST
    @FormUrlEncoded
    suspend fun signInByProvider(
        @Url url: String,
        @Field("client_id") client_id: String?,
        @Field("client_secret") client_secret: String?,
        @Field("grant_type") grant_type: String?,
        @Field("assertion_type") assertion_type: String?
    ): AccessTokenResponse

    /**
     * Exchanges an authorization code; the redirect URI in the query is the OAuth out-of-band
     * value, so no redirect target is needed.
     */
    @POST("/oauth/token?grant_type=authorization_code&redirect_uri=urn:ietf:wg:oauth:2.0:oob")
    @FormUrlEncoded
    suspend fun signInBySocial(
        @Field("client_id") client_id: String?,
        @Field("client_secret") client_secret: String?,
        @Field("code") code: String
    ): AccessTokenResponse

    /**
     * Grant and assertion type are fixed to msisdn in the query; the assertion and user_id travel
     * in the form body.
     */
    @POST("/oauth/token?grant_type=assertion&assertion_type=msisdn")
    @FormUrlEncoded
    suspend fun signInByToken(
        @Field("client_id") client_id: String?,
        @Field("client_secret") client_secret: String?,
        @Field("assertion") assertion: String,
        @Field("user_id") userId: String
    ): AccessTokenResponse

    /**
     * Like signInByToken but with the same_account assertion type and an extra query map; a null
     * assertion is left out of the form.
     */
    @POST("/oauth/token?grant_type=assertion&assertion_type=same_account")
    @FormUrlEncoded
    suspend fun switchUser(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("user_id") userId: String,
        @Field("client_id") client_id: String?,
        @Field("client_secret") client_secret: String?,
        @Field("assertion") assertion: String?
    ): AccessTokenResponse

    /**
     * Submits the sign-up code for username; the result is only the generic server response, with
     * no token.
     */
    @POST("/v1/users/confirmations")
    @FormUrlEncoded
    suspend fun confirmSignUp(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("code") code: String
    ): BaseServerResponseImpl

    /**
     * The map is the only input, so its entries form the whole query string.
     */
    @GET("/v1/users/username_availability")
    suspend fun checkUserAvailability(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>
    ): OneItemResponse<UserAvailabilityDto>

    @GET("/v1/users/confirmation_status")
    suspend fun checkSignUpConfirmStatus(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Query("username") username: String
    ): OneItemResponse<UserConfirmationStatusDto>

    @POST("/v1/users/confirmations/codes")
    @FormUrlEncoded
    suspend fun resendSignUpConfirmCode(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String
    ): BaseServerResponseImpl

    /**
     * Starts a password reset for username; resendResetPasswordCode repeats code delivery on its
     * own path.
     */
    @POST("/v1/users/passwords")
    @FormUrlEncoded
    suspend fun sendPassword(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String
    ): BaseServerResponseImpl

    @POST("/v1/users/passwords/codes")
    @FormUrlEncoded
    suspend fun resendResetPasswordCode(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String
    ): BaseServerResponseImpl

    /**
     * One of two overloads that PUT the same path; this one also sends the reset code.
     */
    @PUT("/v1/users/passwords")
    @FormUrlEncoded
    suspend fun resetPassword(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("code") code: String
    ): BaseServerResponseImpl


    @GET("/v1/users/password_reset_without_confirmation_status")
    suspend fun checkResetPasswordStatus(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Query("username") username: String
    ): OneItemResponse<PasswordResetWithoutConfirmationStatusDto>

    /**
     * Same PUT as the overload above, but without the code field.
     */
    @PUT("/v1/users/passwords")
    @FormUrlEncoded
    suspend fun resetPassword(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String
    ): BaseServerResponseImpl

    /**
     * Uses GET, so username and code travel in the URL query rather than in a form body.
     */
    @GET("/v1/users/passwords/codes/validity")
    suspend fun checkResetPasswordCode(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Query("username") username: String,
        @Query("code") code: String
    ): OneItemResponse<CodeValidityDto>

    /**
     * allowNotifications is sent as the text true or false; the reply is generic, and
     * confirmSignUp carries the code step.
     */
    @POST("/v1/users")
    @FormUrlEncoded
    suspend fun signUp(
        @QueryMap headers: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("allow_notifications") allowNotifications: Boolean
    ): BaseServerResponseImpl
}
