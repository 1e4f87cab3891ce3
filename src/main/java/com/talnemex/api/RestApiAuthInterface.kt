package com.talnemex.api

import by.a1.common.api.auth.AccessTokenResponse
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.dtos.UserAvailabilityDto as UserAvailability
import by.a1.common.api.auth.items.DeviceToken
import by.a1.common.api.response.BaseServerResponseImpl as BaseServerResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.users.dtos.CodeValidityDto as CodeValidity
import by.a1.common.users.dtos.PasswordResetWithoutConfirmationStatusDto
import by.a1.common.users.dtos.UserConfirmationStatusDto
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import rx.Observable
import rx.Single

/** The sign-in, sign-up and password calls of [ApiAuth], on the paths of by.a1's AuthApiInterface. */
interface RestApiAuthInterface {

    @POST("/v1/devices.json")
    fun registerDevice(@Body device: Device): Call<OneItemResponse<DeviceToken>>

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=password")
    fun authorize(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Observable<AccessTokenResponse>

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=msisdn")
    fun authorizeByToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("assertion") msisdnConfirmToken: String,
        @Field("user_id") phone: String
    ): Observable<AccessTokenResponse>

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=assertion&assertion_type=same_account")
    fun switchUser(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("user_id") userId: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("assertion") accessToken: String
    ): Observable<AccessTokenResponse>

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=authorization_code&redirect_uri=urn:ietf:wg:oauth:2.0:oob")
    fun authorizeByCode(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("code") code: String
    ): Observable<AccessTokenResponse>

    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    fun refreshAccessToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("refresh_token") refreshToken: String
    ): Call<AccessTokenResponse>

    @FormUrlEncoded
    @POST
    fun authorizeByProvider(
        @Url url: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") assertionType: String,
        @Field("assertion_type") profileType: String
    ): Single<AccessTokenResponse>

    @FormUrlEncoded
    @POST("/v1/users")
    fun registerUser(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("name") name: String?,
        @Field("email") email: String?
    ): Observable<BaseServerResponse>

    @GET("/v1/users/username_availability")
    fun checkUserAvailability(
        @QueryMap params: @JvmSuppressWildcards Map<String, String>
    ): Observable<OneItemResponse<UserAvailability>>

    @FormUrlEncoded
    @POST("/v1/users/confirmations")
    fun confirmUser(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("code") code: String
    ): Observable<BaseServerResponse>

    @FormUrlEncoded
    @POST("/v1/users/confirmations/codes")
    fun resendConfirmation(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String
    ): Observable<BaseServerResponse>

    @GET("/v1/users/confirmation_status")
    fun checkUserConfirmationStatus(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Query("username") username: String
    ): Observable<OneItemResponse<UserConfirmationStatusDto>>

    @FormUrlEncoded
    @POST("/v1/users/passwords")
    fun sendPassword(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String
    ): Observable<BaseServerResponse>

    @FormUrlEncoded
    @POST("/v1/users/passwords/codes")
    fun sendPasswordResetCode(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String
    ): Observable<BaseServerResponse>

    @GET("/v1/users/passwords/codes/validity")
    fun validatePasswordResetCode(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Query("username") username: String,
        @Query("code") code: String
    ): Observable<OneItemResponse<CodeValidity>>

    @GET("/v1/users/password_reset_without_confirmation_status")
    fun checkUserCanPasswordResetCall(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Query("username") username: String
    ): Observable<OneItemResponse<PasswordResetWithoutConfirmationStatusDto>>

    @FormUrlEncoded
    @PUT("/v1/users/passwords")
    fun resetPassword(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Observable<BaseServerResponse>

    @FormUrlEncoded
    @PUT("/v1/users/passwords")
    fun resetPasswordWithoutConfirmation(
        @QueryMap optionalParams: @JvmSuppressWildcards Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String
    ): Observable<BaseServerResponse>
}
