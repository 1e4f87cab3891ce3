/*
 * Wraps the user account API: each call goes to api, and the response data is mapped into profile,
 * account or promo items. The shared UserInfo state is kept in step with the server. Account reads
 * and updates store the mapped account. Fetching the current profile stores it, while creating or
 * updating a profile replaces it only when the ids match. Sign-out and account deletion clear the
 * profile, account and token. Most methods throw invalidResponse when the data is null or cannot
 * be mapped, and watch progress is fetched in concurrent batches.
 */
package by.a1.common.users

import android.content.res.Resources
import android.os.Build
import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.device.Device
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.content.watchprogress.WatchProgressDto
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.users.dtos.MsisdnDataDto
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.data.ViewsSummaryDto
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.users.profiles.items.ContentAgeRestriction
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventPromocodeConfirmed
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

/** Class that handles all api requests to personal endpoints. */
@Deprecated(message = "Should follow one responsibility")
@InjectConstructor
class UserRepository(
    internal val api: UserApiInterface,
    private val resources: Resources
) {

    suspend fun linkedDevices(): List<UserDeviceData> {
        return api.linkedDevices().data
    }

    suspend fun linkDevice(): BaseServerResponseImpl {
        return api.linkDevice(name = Build.MODEL)
    }

    suspend fun unlinkDevice(device: UserDeviceData) {
        api.unlinkDevice(device.id)
    }

    suspend fun updateDeviceName(device: UserDeviceData, name: String) {
        // The nested device id is nullable, so a missing id fails here before any network call is
        // made.
        val id = device.device.id ?: throw IllegalArgumentException("Device id must not be null.")
        api.updateDeviceName(id, name)
    }

    suspend fun updateDevice(device: Device) {
        api.updateDevice(device)
    }

    suspend fun deleteAccount() {
        // The local state is cleared only after this call returns; if it throws, the token,
        // profile and account stay as they were.
        api.deleteAccount()
        UserInfo.tokenInstance = null
        UserInfo.profile = null
        UserInfo.account = null
    }
    suspend fun currentProfile(): ProfileItem {
        return api.currentProfile().data?.let {
            // If fromData gives null, the let yields null and invalidResponse is thrown, so
            // UserInfo.profile is set only for a mapped profile.
            ProfileItem.fromData(it)?.also { profile -> UserInfo.profile = profile }
        } ?: throw invalidResponse()
    }

    suspend fun createProfile(
        name: String? = null,
        ageRestriction: ContentAgeRestriction? = null,
        kidsProfile: Boolean? = null,
        switchCode: String? = null,
        avatar: AvatarItem? = null
    ): ProfileItem {
        // Null arguments are passed through as null, and kidsProfile is sent as the string "true"
        // or "false".
        return api.createProfile(
                name = name,
                allowedContent = ageRestriction?.code,
                isKids = kidsProfile?.toString(),
                profileSwitchCode = switchCode,
                avatarId = avatar?.id
            )
            .data?.let { ProfileItem.fromData(it) }
            ?.also {
                // The cached profile is replaced only when the returned profile is the active one,
                // so creating another profile on the account leaves it alone.
                if (UserInfo.profile?.id == it.id) {
                    UserInfo.profile = it
                }
            }
            ?: throw invalidResponse()

    }

    suspend fun updateProfile(
        profileId: String,
        name: String? = null,
        ageRestriction: ContentAgeRestriction? = null,
        kidsProfile: Boolean? = null,
        switchCode: String? = null,
        avatar: AvatarItem? = null
    ): ProfileItem {
        return api.updateProfile(
                id = profileId,
                name = name,
                allowedContent = ageRestriction?.code,
                isKids = kidsProfile?.toString(),
                profileSwitchCode = switchCode,
                avatarId = avatar?.id
            )
            .data?.let { ProfileItem.fromData(it) }
            ?.also {
                // Same rule as in createProfile: only an edit of the active profile refreshes
                // UserInfo.profile.
                if (UserInfo.profile?.id == it.id) {
                    UserInfo.profile = it
                }
            }
            ?: throw invalidResponse()

    }

    suspend fun deleteProfile(profileId: String) = api.deleteProfile(profileId)

    suspend fun profilesForAccount(): List<ProfileItem> {
        return api.profilesForAccount().data.map { ProfileItem.fromData(it) }
    }

    suspend fun viewSummary(): ViewsSummaryDto {
        return api.viewSummary().data
    }

    suspend fun changePassword(oldPassword: String, newPassword: String) {
        api.changePassword(oldPassword, newPassword)
    }

    suspend fun currentAccount(): AccountItem {
        return api.currentAccount()
            .data?.let { AccountItem.fromDto(it, resources) }
            ?.also { UserInfo.account = it }
            ?: throw invalidResponse()
    }

    suspend fun updateAccount(
        email: String? = null,
        country: String? = null,
        postcode: String? = null,
        street: String? = null,
        city: String? = null
    ): AccountItem = api.updateAccount(
        email = email,
        addressCountry = country,
        addressPostcode = postcode,
        addressStreet = street,
        addressCity = city
    ).data?.let {
        // The cached account is replaced only when the DTO maps to an account; otherwise
        // invalidResponse is thrown.
        AccountItem.fromDto(it, resources)?.also { account -> UserInfo.account = account }
    } ?: throw invalidResponse()

    suspend fun signOut() {
        // Any failure while listing or unlinking devices is swallowed, so the local state below is
        // always cleared.
        runCatching {
            // Only the first device flagged as current is unlinked; if none is flagged, no unlink
            // call is made.
            linkedDevices().firstOrNull { it.device.isCurrentDevice }?.let { unlinkDevice(it) }
        }
        UserInfo.profile = null
        UserInfo.account = null
        UserInfo.tokenInstance = null
    }

    suspend fun createPin(pin: String): AccountItem? {
        // A failure of the pin call itself propagates; only a failed account reload turns into
        // null. The pin variants below follow the same pattern, with null for the credential they
        // don't use.
        api.createPin(pin)
        return runCatching {
            currentAccount()
        }.getOrNull()
    }

    suspend fun updatePinByCurrentPin(oldPin: String, newPin: String): AccountItem? {
        api.updatePin(oldPin, null, newPin)
        return runCatching {
            currentAccount()
        }.getOrNull()
    }

    suspend fun updatePinByPassword(password: String, newPin: String): AccountItem? {
        api.updatePin(null, password, newPin)
        return runCatching {
            currentAccount()
        }.getOrNull()
    }

    suspend fun deletePinByCurrentPin(currentPin: String): AccountItem? {
        api.deletePin(currentPin, null)
        return runCatching {
            currentAccount()
        }.getOrNull()
    }

    suspend fun deletePinByPassword(password: String): AccountItem? {
        api.deletePin(null, password)
        return runCatching {
            currentAccount()
        }.getOrNull()
    }

    suspend fun validatePin(pin: String): Boolean {
        // A response without a valid flag is treated as invalid rather than as false.
        return api.validatePin(pin).data?.valid ?: throw invalidResponse()
    }

    suspend fun changeParentalControl(enabled: Boolean): AccountItem {
        return api.changeParentalControl(enabled)
            .data?.let {
                AccountItem.fromDto(it, resources)?.also { account -> UserInfo.account = account }
            } ?: throw invalidResponse()
    }

    suspend fun activatePromoCode(promoCode: String): PromoCodeItem {
        val data = api.activatePromoCode(promoCode).data ?: throw invalidResponse()
        // An unavailable code becomes an ApiError with status 400 and a localized message, and no
        // analytics event is sent.
        if (!data.available) {
            throw ApiError(null, status = 400, messageText = resources.getString(R.string.unavailable_promo))
        }
        // The event is sent before mapping, so it is still sent if fromData then fails and
        // invalidResponse is thrown.
        Analytics.sendEvent(eventPromocodeConfirmed(promoCode))
        return PromoCodeItem.fromData(promoCode, data) ?: throw invalidResponse()
    }

    suspend fun msisdn(): MsisdnDataDto {
        return api.msisdn().data ?: throw invalidResponse()
    }

    /**
     * For example, 250 ids are split into chunks of 100, 100 and 50, giving three concurrent
     * requests with offset 0 and limit 100. The results are flattened in chunk order.
     */
    suspend fun watchProgresses(ids: List<String>): List<WatchProgressDto> = coroutineScope {
        // A user who is not authorized gets an empty list without any request being made.
        if (UserInfo.isAuthorized())
            runCatching {
                // The inner scope makes a failed chunk request come out as a thrown exception that
                // runCatching can catch.
                coroutineScope {
                ids
                    .chunked(RESPONSE_LIMIT)
                    .map { idsPart -> async { api.watchProgress(0, RESPONSE_LIMIT, idsPart.joinToString(",")) } }
                    .map { it.await() }
                    .flatMap { it.data }
                }
            }.let { result ->
                when (result.exceptionOrNull()) {
                    // Success returns the merged list, and an OfflineError becomes an empty list;
                    // any other error is rethrown to the caller.
                    null, is OfflineError -> result.getOrDefault(emptyList())
                    else -> throw result.exceptionOrNull()!!
                }
            }
        else emptyList()
    }

    /**
     * This is the common failure for missing or unmappable response data.
     */
    private fun invalidResponse() = RuntimeException("Invalid unexpected response data.")

    companion object {
        // This serves both as the chunk size for ids and as the limit sent with each watch
        // progress request.
        private const val RESPONSE_LIMIT = 100
    }


}
