/*
 * Wraps the unauthenticated auth REST interface for device registration, token grants, profile
 * switching, user registration, confirmation and password reset. Every phone number is normalised
 * through PhoneFormatHelper before it is sent, and token grants add client credentials read from
 * string resources. Each call fetches the interface from a creator stored in the companion object,
 * and recreate() rebuilds that creator from the server URL current at that moment. Two calls run
 * synchronously and return the response body; the rest return Rx types, and four of those attach
 * mappers that turn a response lacking data into an IllegalStateException.
 */
package com.talnemex.api

import by.a1.common.utils.advertising.google.AdvertisingIdClient.AdInfo as AdIdInfo
import by.a1.common.utils.advertising.google.AdvertisingIdClient
import by.a1.common.api.response.BaseServerResponseImpl as BaseServerResponse
import by.a1.common.api.auth.device.Device
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.api.response.OneItemResponse
import com.talnemex.app.TvApplication
import by.a1.common.users.dtos.CodeValidityDto as CodeValidity
import by.a1.common.api.auth.dtos.UserAvailabilityDto as UserAvailability
import by.a1.common.api.auth.AccessTokenResponse
import by.a1.common.api.auth.items.DeviceToken
import com.talnemex.lib.R
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.phoneformat.PhoneFormatHelper
import by.a1.common.users.dtos.PasswordResetWithoutConfirmationStatusDto
import by.a1.common.users.dtos.UserConfirmationStatusDto

import java.io.IOException

import rx.Completable
import rx.Observable
import rx.Single

class ApiAuth {
    /**
     * Runs synchronously and returns the body; the !! throws if the response has no body.
     */
    fun registerDevice(): OneItemResponse<DeviceToken> {
        // The lookup may yield null, in which case the device is registered with a null ifa.
        val adInfo: AdIdInfo? =
            AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.getInstance())
        return unauthorizedRest.registerDevice(
            Device(
                DeviceInfo.id,
                ifa = adInfo?.advertisingId
            )
        ).execute().body()!!
    }

    fun authorizeByCode(code: String): Single<AccessTokenResponse> {
        // Client credentials are reread from resources on each call.
        val client_id = TvApplication.getInstance().getString(R.string.client_id)
        val client_secret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest.authorizeByCode(client_id, client_secret, code).toSingle()
    }

    /**
     * Posts to a caller-supplied URL with a fixed assertion type and profile type, and returns the
     * interface's Single as is, without the toSingle conversion used elsewhere.
     */
    fun authorizeByProvider(providerAuthUrl: String): Single<AccessTokenResponse> {
        val client_id = TvApplication.getInstance().getString(R.string.client_id)
        val client_secret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest.authorizeByProvider(
            url = providerAuthUrl,
            clientId = client_id,
            clientSecret = client_secret,
            assertionType = "assertion",
            profileType = "external_uid"
        )
    }

    fun authorizeByToken(phone: String, token: String): Single<AccessTokenResponse> {
        val client_id = TvApplication.getInstance().getString(R.string.client_id)
        val client_secret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest.authorizeByToken(
            client_id,
            client_secret,
            token,
            phoneHelper.cleanPhone(phone)
        ).toSingle()
    }

    fun authorizeUser(phone: String, password: String): Single<AccessTokenResponse> {
        val client_id = TvApplication.getInstance().getString(R.string.client_id)
        val client_secret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest.authorize(
            phoneHelper.cleanPhone(phone),
            password,
            client_id,
            client_secret
        ).toSingle()
    }

    /**
     * Sends the access token currently held by TokenAuthenticator, so a session must already exist
     * before switching to another profile.
     */
    fun switchProfile(profileId: String): Single<AccessTokenResponse> {
        val client_id = TvApplication.getInstance().getString(R.string.client_id)
        val client_secret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest.switchUser(
            defQuery,
            profileId,
            client_id,
            client_secret,
            TokenAuthenticator.getInstance().accessToken.accessToken
        ).toSingle()
    }

    /**
     * Name and email are optional and are passed through as null when omitted.
     */
    fun registerUser(
        phone: String,
        password: String,
        name: String? = null,
        email: String? = null
    ): Single<BaseServerResponse> {
        return unauthorizedRest.registerUser(defQuery, phoneHelper.cleanPhone(phone), password, name, email).toSingle()
    }

    /**
     * Synchronous variant that returns the token directly; network errors surface as IOException,
     * and the !! throws if the body is null.
     */
    @Throws(IOException::class)
    fun refreshAccessToken(refreshToken: String): AccessTokenResponse {
        val client_id = TvApplication.getInstance().getString(R.string.client_id)
        val client_secret = TvApplication.getInstance().getString(R.string.client_secret)
        return unauthorizedRest.refreshAccessToken(
            client_id,
            client_secret,
            refreshToken
        ).execute().body()!!
    }

    fun checkUserAvailability(phone: String): Observable<OneItemResponse<UserAvailability>> {
        // defQuery builds a new map on each read, so adding username here does not affect any
        // other request.
        val query = defQuery
        query["username"] = phoneHelper.cleanPhone(phone)
        return unauthorizedRest.checkUserAvailability(query)
            .errorWhen(checkUserAvailabilityError)
    }

    /**
     * Converting to Completable keeps only success or failure and discards the response body.
     */
    fun confirmUser(phone: String, code: String): Completable {
        return unauthorizedRest.confirmUser(defQuery, phoneHelper.cleanPhone(phone), code)
            .toSingle().toCompletable()
    }

    fun resendConfirmation(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.resendConfirmation(defQuery, phoneHelper.cleanPhone(phone))
    }

    fun sendPasswordResetCode(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.sendPasswordResetCode(defQuery, phoneHelper.cleanPhone(phone))
    }

    fun validatePasswordResetCode(
        phone: String,
        code: String
    ): Observable<OneItemResponse<CodeValidity>> {
        return unauthorizedRest.validatePasswordResetCode(defQuery, phoneHelper.cleanPhone(phone), code)
            .errorWhen(validatePasswordResetCodeError)
    }

    fun validatePasswordResetCall(phone: String): Observable<OneItemResponse<PasswordResetWithoutConfirmationStatusDto>> {
        return unauthorizedRest.checkUserCanPasswordResetCall(defQuery, phoneHelper.cleanPhone(phone))
            .errorWhen(validatePasswordResetCallError)
    }

    fun checkUserConfirmed(phone: String): Observable<OneItemResponse<UserConfirmationStatusDto>> {
        return unauthorizedRest.checkUserConfirmationStatus(defQuery, phoneHelper.cleanPhone(phone))
            .errorWhen(checkUserConfirmedError)
    }

    /**
     * The same phone, code and password flow as confirmUser, reduced to completion or error.
     */
    fun resetPassword(phone: String, code: String, password: String): Completable {
        return unauthorizedRest.resetPassword(defQuery, phoneHelper.cleanPhone(phone), code, password)
            .toSingle().toCompletable()
    }

    fun resetPasswordWithoutConfirmation(phone: String, password: String): Completable {
        return unauthorizedRest.resetPasswordWithoutConfirmation(defQuery, phoneHelper.cleanPhone(phone), password)
            .toSingle().toCompletable()
    }

    fun sendPassword(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.sendPassword(defQuery, phoneHelper.cleanPhone(phone))
    }

    /**
     * Created when an ApiAuth is constructed, from the application context.
     */
    private val phoneHelper = PhoneFormatHelper(TvApplication.getInstance())

    companion object {
        // Built when the companion object is first used, so it captures the server URL read at
        // that time until recreate() runs.
        private var creator: ApiCreator<RestApiAuthInterface> = createApi()

        // Turn a response without data into an error
        private val checkUserAvailabilityError: (OneItemResponse<UserAvailability>) -> Throwable? =
            { response -> if (response.data == null) IllegalStateException() else null }

        private val validatePasswordResetCodeError: (OneItemResponse<CodeValidity>) -> Throwable? =
            { response -> if (response.data == null) IllegalStateException() else null }

        private val validatePasswordResetCallError: (OneItemResponse<PasswordResetWithoutConfirmationStatusDto>) -> Throwable? =
            { response -> if (response.data == null) IllegalStateException() else null }

        private val checkUserConfirmedError: (OneItemResponse<UserConfirmationStatusDto>) -> Throwable? =
            { response -> if (response.data == null) IllegalStateException() else null }

        private fun createApi(): RetrofitApi<RestApiAuthInterface> {
            return RetrofitApi(
                ServerUrl.getInstance().value,
                ApiClient.getNoCacheClient(),
                RestApiAuthInterface::class.java
            )
        }

        // Replaces the shared creator; later reads of unauthorizedRest, from any ApiAuth instance,
        // go through the new one.
        @JvmStatic
        fun recreate() {
            creator = createApi()
        }

        // Evaluated on every access, so each call goes through whichever creator is current.
        private val unauthorizedRest: RestApiAuthInterface
            get() = creator.create()

        // Returns a new empty mutable map on each access, so callers may add keys freely.
        private val defQuery: MutableMap<String, String>
            get() = HashMap()
    }
}
