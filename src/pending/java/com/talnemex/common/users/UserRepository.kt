/*
 * Wraps the user API in suspend calls that turn response DTOs into account, profile and promo-code
 * items through their factories, and keep the shared UserInfo state in step with what the server
 * returns. Most methods first write a debug log line when debug logging is on, with PINs and
 * passwords shown as ***. Methods that return a mapped item throw a generic RuntimeException when
 * the response data is null. After a PIN is created, changed or deleted, the account is fetched
 * again and the result is null if that fetch fails. signOut tries to unlink the current device
 * from the server, then clears the local session and sends the sign-out event.
 */
package com.talnemex.common.users

import android.content.res.Resources
import android.os.Build
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.SignedOutEvent
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.content.watchprogress.WatchProgressDto
import com.talnemex.common.features.security.pinCode.FingerprintManager
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.users.dtos.MsisdnDataDto
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.users.dtos.ViewsSummaryDto
import com.talnemex.common.users.profiles.items.AccountItem
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ContentAgeRestriction
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import java.net.HttpURLConnection
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

/**
 * Resources is used to map accounts and to build the localized message for an unavailable promo
 * code.
 */
@InjectConstructor
class UserRepository(
    private val api: UserApiInterface,
    private val resources: Resources
) {

    /**
     * The result is the server's success flag, so false means the server rejected the PIN; null
     * data or a null flag throws invalidResponseError instead.
     */
    suspend fun validatePin(pin: String): Boolean {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "validatePin() | pin=***.")
        }
        return api.validatePin(pin).data?.success
            ?: throw invalidResponseError()
    }

    /**
     * Returns the response data as is, with no null check or debug log.
     */
    suspend fun viewSummary(): ViewsSummaryDto = api.viewSummary().data

    /**
     * For example, 250 ids become chunks of 100, 100 and 50, sent as three parallel requests, each
     * with offset 0 and limit 100, and the results are joined in chunk order. An OfflineError from
     * any chunk makes the whole call return an empty list. Other errors propagate, and the inner
     * coroutineScope cancels the other chunk requests when one fails.
     */
    suspend fun watchProgresses(ids: List<String>): List<WatchProgressDto> = coroutineScope {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "watchProgresses() | ids=[${ids.joinToString(",")}]")
        }
        // Signed-out users get an empty list without any request being made.
        if (!UserInfo.isAuthorized) return@coroutineScope emptyList<WatchProgressDto>()
        try {
            // Requested in parts of 100 ids, loaded in parallel
            coroutineScope { ids.chunked(100)
                .map { idsPart ->
                    async { api.watchProgress(0, 100, idsPart.joinToString(",")) }
                }
                .map { it.await() }
                .flatMap { it.data } }
        } catch (e: OfflineError) {
            // Offline is treated as having no progress rather than as an error.
            emptyList()
        }
    }

    /**
     * Three outcomes: null data throws invalidResponseError, an available code is mapped to an
     * item, and an unavailable code throws an ApiError with HTTP 400 and a localized message that
     * callers can show.
     */
    suspend fun activatePromoCode(promoCode: String): PromoCodeItem {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "activatePromoCode() | promoCode=$promoCode.")
        }
        val data = api.activatePromoCode(promoCode).data
        return when {
            data == null -> throw invalidResponseError()
            data.available -> {
                // The analytics event is sent before mapping, so it goes out even when the factory
                // then returns null and the call throws.
                AnalyticsTracker.sendEvent(Analytics.promoCodeActivatedEvent(promoCode))
                PromoCodeItem.FACTORY.fromDto(promoCode, data)
                    ?: throw invalidResponseError()
            }

            else -> throw ApiError(
                null,
                httpCode = HttpURLConnection.HTTP_BAD_REQUEST,
                message = resources.getString(StringRes.promo_code_unavailable)
            )
        }
    }

    /**
     * The mapped account is stored in UserInfo before it is returned, so shared state matches what
     * the server sent back.
     */
    suspend fun changeParentalControl(enable: Boolean): AccountItem {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "changeParentalControl() | enabled=$enable.")
        }
        return api.changeParentalControl(enable = enable).data
            ?.let { AccountItem.FACTORY.fromDto(it, resources) }
            ?.also { UserInfo.setAccount(it) }
            ?: throw invalidResponseError()
    }

    /**
     * Returns nothing; a failure shows only as an exception from the API call.
     */
    suspend fun changePassword(oldPassword: String, newPassword: String) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "changePassword() | oldPassword=***, newPassword=***.")
        }
        api.changePassword(oldPassword = oldPassword, newPassword = newPassword)
    }

    /**
     * A failing createPin call propagates, but a failing account refresh after it is swallowed and
     * gives null.
     */
    suspend fun createPin(pin: String): AccountItem? {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "createPin() | pin=***.")
        }
        api.createPin(pin = pin)
        return runCatching { currentAccount() }.getOrNull()
    }

    /**
     * Only non-null arguments carry values; kidsProfile is sent as the string "true" or "false",
     * and the restriction and avatar are sent by id.
     */
    suspend fun createProfile(
        name: String? = null,
        allowedContent: ContentAgeRestriction? = null,
        kidsProfile: Boolean? = null,
        switchCode: String? = null,
        avatar: AvatarItem? = null
    ): ProfileItem {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(
                Log.tag,
                "createProfile() | name=$name, allowedContent=$allowedContent,kidsProfile=$kidsProfile, " +
                    "switchCode=$switchCode, avatarId=${avatar?.id}."
            )
        }
        return api.createProfile(
            name = name,
            maxAllowedAge = allowedContent?.id,
            kidsProfile = kidsProfile?.toString(),
            mappingCode = switchCode,
            avatarId = avatar?.id
        ).data?.let { ProfileItem.FACTORY.fromDto(it) }
            ?.also { profile ->
                val user = UserInfo.profile
                // UserInfo is updated only when the returned profile is the one currently
                // selected.
                if (user?.id == profile.id) {
                    UserInfo.setProfile(profile)
                }
            }
            ?: throw invalidResponseError()
    }

    /**
     * Other methods in this class reuse this call to refresh the stored account after changing the
     * PIN.
     */
    suspend fun currentAccount(): AccountItem {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "currentAccount()")
        }
        return api.currentAccount().data
            ?.let { AccountItem.FACTORY.fromDto(it, resources) }
            ?.also { UserInfo.setAccount(it) }
            ?: throw invalidResponseError()
    }

    suspend fun currentProfile(): ProfileItem {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "currentProfile()")
        }
        // Replaces the stored profile in UserInfo with the one the server returns.
        return api.currentProfile().data
            ?.let { ProfileItem.FACTORY.fromDto(it) }
            ?.also { UserInfo.setProfile(it) }
            ?: throw invalidResponseError()
    }

    suspend fun deletePinByCurrentPin(currentPin: String): AccountItem? {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "deletePinByCurrentPin() | currentPin=***.")
        }
        // deletePin takes the current PIN or the password, with the other one passed as null.
        api.deletePin(currentPin, null)
        return runCatching { currentAccount() }.getOrNull()
    }

    suspend fun deletePinByPassword(password: String): AccountItem? {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "deletePinByPassword() | password=***.")
        }
        // Same flow as deletePinByCurrentPin, but it proves identity with the account password.
        api.deletePin(null, password)
        return runCatching { currentAccount() }.getOrNull()
    }

    suspend fun deleteProfile(profileId: String) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "deleteProfile() | profileId=$profileId.")
        }
        // UserInfo is not changed here, even when the deleted profile is the current one.
        api.deleteProfile(profileId)
    }

    suspend fun linkDevice() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "linkDevice() | model=${Build.MODEL}.")
        }
        // The device is registered under the model name reported by Build.MODEL.
        api.linkDevice(model = Build.MODEL)
    }

    suspend fun linkedDevices(): List<UserDeviceData> {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "linkedDevices()")
        }
        // Returns the response data with no null check.
        return api.linkedDevices().data
    }

    suspend fun msisdn(): MsisdnDataDto {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "msisdn()")
        }
        // Null data throws invalidResponseError.
        return api.msisdn().data ?: throw invalidResponseError()
    }

    suspend fun profilesForAccount(): List<ProfileItem> {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "profilesForAccount()")
        }
        // Entries that are null, or that the factory maps to null, are dropped, so the list can be
        // shorter than the response.
        return api.profilesForAccount().data.mapNotNull {
            it?.let { data -> ProfileItem.FACTORY.fromDto(data) }
        }
    }

    suspend fun signOut() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "signOut()")
        }
        // Unlinking is best effort: any error from listing or unlinking devices is ignored so that
        // the local sign-out still happens.
        runCatching {
            linkedDevices().firstOrNull { it.device.isCurrentDevice }?.let { unlinkDevice(it) }
        }
        // The profile, the fingerprint PIN and the token are cleared before the event is sent, so
        // listeners see a signed-out state.
        UserInfo.setProfile(null)
        FingerprintManager.instance.resetPin()
        UserInfo.setTokenInstance(null)
        SignedOutEvent.sendEvent()
    }

    suspend fun unlinkDevice(device: UserDeviceData) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "unlinkDevice() | deviceId=${device.id}.")
        }
        // Uses the id of the link record, whereas updateDeviceName uses the id of the nested
        // device.
        api.unlinkDevice(device.id)
    }

    suspend fun updateAccount(
        email: String? = null,
        country: String? = null,
        postcode: String? = null,
        street: String? = null,
        city: String? = null
    ): AccountItem {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(
                Log.tag,
                "updateAccount() | email=$email, country=$country, postcode=$postcode,street=$street, city=$city."
            )
        }
        // Only non-null arguments carry values; the mapped account is stored in UserInfo.
        return api.updateAccount(
            email = email,
            country = country,
            postcode = postcode,
            street = street,
            city = city
        ).data?.let { AccountItem.FACTORY.fromDto(it, resources) }
            ?.also { UserInfo.setAccount(it) }
            ?: throw invalidResponseError()
    }

    suspend fun updateDeviceName(device: UserDeviceData, name: String) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "updateDeviceName() | deviceId=${device.device.id}, name=$name.")
        }
        // A missing device id throws IllegalArgumentException before any request is sent; the
        // debug log above has already run by this point.
        val deviceId = device.device.id ?: throw IllegalArgumentException("Device id must not be null.")
        api.updateDeviceName(deviceId, name)
    }

    suspend fun updatePinByCurrentPin(oldPin: String, newPin: String): AccountItem? {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "updatePinByCurrentPin() | oldPin=***, newPin=***.")
        }
        // updatePin takes the old PIN or the password, with the other one passed as null, and then
        // the new PIN.
        api.updatePin(oldPin, null, newPin)
        return runCatching { currentAccount() }.getOrNull()
    }

    suspend fun updatePinByPassword(password: String, newPin: String): AccountItem? {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "updatePinByPassword() | password=***, newPin=***.")
        }
        // Same flow as updatePinByCurrentPin, but it proves identity with the password.
        api.updatePin(null, password, newPin)
        return runCatching { currentAccount() }.getOrNull()
    }

    suspend fun updateProfile(
        profileId: String,
        name: String? = null,
        allowedContent: ContentAgeRestriction? = null,
        kidsProfile: Boolean? = null,
        switchCode: String? = null,
        avatar: AvatarItem? = null
    ): ProfileItem {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(
                Log.tag,
                "updateProfile() | profileId=$profileId, name=$name,allowedContent=$allowedContent," +
                    "kidsProfile=$kidsProfile, switchCode=$switchCode, avatarId=${avatar?.id}."
            )
        }
        // The name is sent as profileName; the rest follows createProfile, including the rule that
        // UserInfo is updated only for the current profile.
        return api.updateProfile(
            profileId = profileId,
            profileName = name,
            maxAllowedAge = allowedContent?.id,
            kidsProfile = kidsProfile?.toString(),
            mappingCode = switchCode,
            avatarId = avatar?.id
        ).data?.let { ProfileItem.FACTORY.fromDto(it) }
            ?.also { profile ->
                val user = UserInfo.profile
                if (user?.id == profile.id) {
                    UserInfo.setProfile(profile)
                }
            }
            ?: throw invalidResponseError()
    }

    /**
     * This is a plain RuntimeException with no HTTP code, so callers that handle ApiError will not
     * catch it as ApiError.
     */
    private fun invalidResponseError(): Throwable =
        RuntimeException("Invalid unexpected response data.")

    companion object
}
