/*
 * Wraps a Retrofit user interface for favorites, linked devices, profiles, watch history, account
 * data and PIN or parental-control settings, turning each call into an Rx Single or Completable.
 * Every method reaches the server through the companion's `rest` property, which asks the current
 * `creator` for an interface bound to the server URL and token client captured when that creator
 * was built. Many single-item reads pass their response through `errorWhen` with `invalidData()`
 * before callers see it. Paged reads convert the server's pagination metadata into an `ItemsChunk`
 * carrying either the next page's params or null.
 */
package com.talnemex.api

import android.os.Build
import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.common.api.ApiQuery
import by.a1.common.api.response.BaseServerResponseImpl as BaseServerResponse
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.users.dtos.MsisdnDataDto as MsisdnData
import by.a1.common.users.dtos.PinCodeValidityData
import by.a1.common.users.profiles.dtos.ProfileData
import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.data.subscriptions.AccountData
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.rx.errorWhen
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.v3.dto.SecuritySettingsDto
import by.a1.common.content.base.dtos.TypedItemDto
import by.a1.common.content.watchprogress.WatchProgressDto
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import by.a1.common.content.ContentType
import com.talnemex.v3.items.Gender
import by.a1.common.api.PaginationParams
import rx.Completable
import rx.Single
import java.util.Date

/**
 * Holds no instance state, so any number of instances share the companion's creator and page size.
 */
class ApiUser {
    fun isUserAuthorized(): Boolean {
        return TokenAuthenticator.getInstance().isUserAuthorized
    }

    /**
     * Loads every page through `AllItemsLoaderImpl`, which supplies skip and limit to the lambda
     * with a page size of `ITEMS_LIMIT_IN_RESPONSE`, then keeps only each favorite's resource id.
     */
    fun getFavoriteIds(type: ContentType): Single<List<String>> {
        return AllItemsLoaderImpl { skip, limit ->
            rest.favoritesShort(type.key, skip, limit)
        }
                .getAll(ITEMS_LIMIT_IN_RESPONSE)
                .map { response ->
                    response.data.map { it.resource.id }
                }
    }

    fun addToFavorites(type: ContentType, id: String): Completable {
        return rest.addToFavoritesShort(type.key, id).toCompletable()
    }

    fun removeFromFavorites(type: ContentType, id: String): Completable {
        return rest.removeFromFavoritesShort(type.key, id).toCompletable()
    }

    val linkedDevices: Single<ListItemsResponse<UserDeviceData>>
        get() = rest.linkedDevices()

    fun unlinkDevice(device: UserDeviceData): Single<BaseServerResponse> {
        return rest.unlinkDevice(device.id)
    }

    fun linkDevice(): Single<BaseServerResponse> {
        // The device is registered under `Build.MODEL`, the hardware model name reported by
        // Android.
        return rest.linkDevice(Build.MODEL)
    }

    val currentProfile: Single<OneItemResponse<ProfileData>>
        get() = rest.getCurrentProfile().errorWhen { it.invalidData() }

    val profiles: Single<ListItemsResponse<ProfileData>>
        get() = rest.accountProfiles()

    fun deleteProfile(profileId: String): Single<BaseServerResponse> {
        return rest.deleteProfile(profileId)
    }

    fun deleteWatchProgress(id: String): Single<BaseServerResponse> {
        return rest.deleteWatchProgress(id)
    }

    fun createProfile(
        name: String?,
        gender: Gender?,
        birthdate: Date?,
        ageRestriction: ContentAgeRestriction?,
        kidsProfile: Boolean?,
        switchCode: String?,
        avatar: AvatarItem?
    ): Single<OneItemResponse<ProfileData>> {
        // Null arguments stay null, so only the supplied fields are sent: enums become their
        // codes, the birthdate is formatted by `DateFormatHelper`, the kids flag becomes "true" or
        // "false", and the avatar is sent by id.
        return rest.createNewProfile(
            name,
            gender?.code,
            birthdate?.let { DateFormatHelper.formatDateString(it) },
            ageRestriction?.code,
            kidsProfile?.toString(),
            switchCode,
            avatar?.id
        ).errorWhen { it.invalidData() }
    }

    fun updateProfile(
        id: String,
        name: String?,
        gender: Gender?,
        birthdate: Date?,
        ageRestriction: ContentAgeRestriction?,
        kidsProfile: Boolean?,
        switchCode: String?,
        avatar: AvatarItem?
    ): Single<OneItemResponse<ProfileData>> {
        // Applies the same argument conversions as `createProfile`, with the profile id sent
        // first.
        return rest.updateProfile(
            id,
            name,
            gender?.code,
            birthdate?.let { DateFormatHelper.formatDateString(it) },
            ageRestriction?.code,
            kidsProfile?.toString(),
            switchCode,
            avatar?.id
        ).errorWhen { it.invalidData() }
    }

    fun getMsisdn(): Single<OneItemResponse<MsisdnData>> {
        return rest.getMsisdn().errorWhen { it.invalidData() }
    }

    fun changePassword(oldPassword: String, newPassword: String): Completable {
        return rest.changePassword(oldPassword, newPassword).toCompletable()
    }

    fun getWatchedPercents(id: String): Single<Int?> {
        // Requests one entry, offset 0 and limit 1, filtered by this id; an empty result gives
        // null rather than an error.
        return rest.watchProgressShort(0, 1, id).map { it.data.firstOrNull()?.percents }
    }

    fun getWatchHistory(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchProgressDto>> {
        return rest.watchProgressShort(params.offset, params.limit).map { response ->
            val nextOffset = response.meta.pagination.let { it.offset + it.count }
            ItemsChunk(
                response.data,
                params.takeIf { response.paginationTotalCount > nextOffset }?.copy(offset = nextOffset)
            )
        }
    }

    fun getContinueWatching(params: PaginationParams): Single<ItemsChunk<PaginationParams, TypedItemDto>> {
        return rest.continueWatching(params.offset, params.limit).map { response ->
            val nextOffset = response.meta.pagination.let { it.offset + it.count }
            ItemsChunk(
                response.data,
                params.takeIf { response.paginationTotalCount > nextOffset }?.copy(offset = nextOffset)
            )
        }
    }

    fun getWatchProgresses(ids: List<String>): Single<List<WatchProgressDto>> {
        // Groups ids by index divided by the page size, so 250 ids form groups of 100, 100 and 50.
        // Each group becomes one request whose id filter is the group joined with commas.
        val requests = ids.withIndex()
            .groupBy { it.index / ITEMS_LIMIT_IN_RESPONSE }
            .values
            .map {
                rest.watchProgressShort(
                    0,
                    ITEMS_LIMIT_IN_RESPONSE,
                    it.joinToString(",") { it.value }
                )
            }

        // With no ids, an empty list is returned and no request is made.
        return if (requests.isEmpty()) {
            Single.just(emptyList())
        } else {
            // Zip waits for every group's response and fails if any request fails. Results are
            // flattened in group order. A response that does not cast to `ListItemsResponse` adds
            // nothing.
            Single.zip(requests) {
                it.flatMap { response ->
                    (response as? ListItemsResponse<WatchProgressDto>)?.data ?: emptyList()
                }
            }
        }
    }

    fun getNextEpisodeId(seriesId: String): Single<String?> {
        // Any error becomes null, so callers cannot tell a failed request from a series with no
        // next episode.
        return rest.nextEpisode(seriesId)
            .map { it.data.firstOrNull()?.id }
            .onErrorReturn { null }
    }

    fun getSecuritySettings(): Single<OneItemResponse<SecuritySettingsDto>> {
        return rest.getSecuritySettings().errorWhen { it.invalidData() }
    }

    fun getAccountInfo(): Single<OneItemResponse<AccountData>> {
        return rest.getAccountInfo().errorWhen { it.invalidData() }
    }

    fun updateAccountInfo(
        email: CharSequence? = null,
        country: CharSequence? = null,
        postcode: CharSequence? = null,
        street: CharSequence? = null,
        city: CharSequence? = null
    ): Single<OneItemResponse<AccountData>> {
        // Each CharSequence is converted to a String; parameters left at their null default are
        // passed as null.
        return rest.updateAcountInfo(
            email?.toString(),
            country?.toString(),
            postcode?.toString(),
            street?.toString(),
            city?.toString()
        ).errorWhen { it.invalidData() }
    }

    fun createNewPin(pin: String): Single<BaseServerResponse> {
        return rest.createNewPin(pin)
    }

    fun changeParentalControl(enabled: Boolean): Single<OneItemResponse<SecuritySettingsDto>> {
        return rest.changeParentalControl(enabled).errorWhen { it.invalidData() }
    }

    fun validatePin(pin: String): Single<OneItemResponse<PinCodeValidityData>> {
        return rest.validatePin(pin).errorWhen { it.invalidData() }
    }

    fun dropPinCode(pin: String?, password: String?): Single<BaseServerResponse> {
        // The password is sent only when no PIN is given; if both are supplied, only the PIN goes
        // to the server.
        return rest.dropPinCode(pin, if (pin == null) password else null)
    }

    fun changePinCode(oldPin: String?, password: String?, newPin: String): Single<BaseServerResponse> {
        val query = ApiQuery()
        if (oldPin != null) {
            query.put("current_pin", oldPin)
        } else if (password != null) {
            query.put("password", password)
        }
        query.put("pin", newPin)
        // As in `dropPinCode`, the password is forwarded only when `oldPin` is null, and the new
        // PIN is always sent.
        return rest.changePinCode(oldPin, if (oldPin == null) password else null, newPin)
    }

    fun deleteAccount(): Single<BaseServerResponse> = rest.deleteAccount()

    fun getViewsSummary() = rest.viewSummary()

    companion object {

        // Each access calls `create()` on whichever creator is current, so callers never hold a
        // reference that `recreate` would leave stale.
        val rest: RestApiUserInterface
            get() = creator.create()

        // Built once when the companion initializes, from the server URL value at that moment.
        private var creator: ApiCreator<RestApiUserInterface> = createApi()

        private fun createApi(): RetrofitApi<RestApiUserInterface> {
            return RetrofitApi(
                    ServerUrl.getInstance().value,
                    ApiClient.tokenClient,
                    RestApiUserInterface::class.java
                )
        }

        @JvmStatic
        fun recreate() {
            // Replaces the creator so that later `rest` accesses pick up the current server URL
            // and token client.
            creator = createApi()
        }

        // This page size sets both the paging of `getFavoriteIds` and the group size for batched
        // id lookups in `getWatchProgresses`.
        private var ITEMS_LIMIT_IN_RESPONSE = 100
    }
}
