/*
 * Wraps auth and user API calls for username checks, profile create, update, list, fetch and
 * delete, and profile switching, converting response data into UserAvailabilityItem, ProfileItem
 * or AccessToken. Calls go through NO_AUTH or AUTH services built by ApiProvider, and switching
 * reads the current token from SessionRepository.
 */
package by.a1.common.cleanarchitecture.data.repository

import by.a1.common.api.auth.AuthApiInterface
import by.a1.common.api.auth.SessionRepository
import by.a1.common.api.auth.items.AccessToken
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.users.UserApiInterface
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.users.profiles.items.ContentAgeRestriction
import by.a1.common.users.profiles.items.ProfileItem
import toothpick.InjectConstructor

@InjectConstructor
class UserRepository(
    private val apiProvider: ApiProvider,
    private val sessionRepository: SessionRepository,
    private val clientHelper: ClientHelper
) {
    /**
     * Built by ApiProvider on each read, for the NO_AUTH client type.
     */
    val noAuthApi: AuthApiInterface
        get() = apiProvider.createService(
            AuthApiInterface::class.java,
            ClientType.NO_AUTH
        )

    val userApi: UserApiInterface
        get() = apiProvider.createService(
            UserApiInterface::class.java,
            ClientType.AUTH
        )

    suspend fun checkUserAvailability(userName: String): UserAvailabilityItem {
        // The username is sent as a single-entry map under the key "username".
        val request = mapOf("username" to userName)
        return UserAvailabilityItem.fromDto(
            noAuthApi.checkUserAvailability(request).data
        )
    }

    /**
     * Absent optional values are sent as null; otherwise the restriction becomes its code, isKids
     * its string form such as "true", pin goes as profileSwitchCode and the avatar as its id.
     */
    suspend fun createProfile(
        name: String,
        contentAgeRestriction: ContentAgeRestriction?,
        isKids: Boolean?,
        pin: String?,
        avatarItem: AvatarItem?
    ): ProfileItem = ProfileItem.fromData(
        userApi.createProfile(
            name = name,
            allowedContent = contentAgeRestriction?.code,
            isKids = isKids?.toString(),
            profileSwitchCode = pin,
            avatarId = avatarItem?.id
        )
            .data
    )

    /**
     * Same argument mapping as createProfile, plus the id of the profile to change.
     */
    suspend fun updateProfile(
        profileId: String,
        name: String,
        contentAgeRestriction: ContentAgeRestriction?,
        isKids: Boolean?,
        pin: String?,
        avatarItem: AvatarItem?
    ): ProfileItem = ProfileItem.fromData(
        userApi.updateProfile(
            id = profileId,
            name = name,
            allowedContent = contentAgeRestriction?.code,
            isKids = isKids?.toString(),
            profileSwitchCode = pin,
            avatarId = avatarItem?.id
        )
            .data
    )

    /**
     * Each profile in the response data is converted with ProfileItem.fromData, in response order.
     */
    suspend fun profilesForAccount() =
        userApi.profilesForAccount()
            .data
            .map {
                ProfileItem.fromData(it)
            }

    suspend fun currentProfile() =
        ProfileItem.fromData(
            userApi.currentProfile()
                .data
        )

    suspend fun deleteProfile(profileId: String) {
        userApi.deleteProfile(profileId)
    }

    /**
     * Sends the session's current access token as the assertion, or null if the session has none.
     * Returns the response's token, possibly null, without storing it.
     */
    suspend fun switchUser(item: ProfileItem): AccessToken? {
        val currentToken = sessionRepository.accessTokenValue
        return noAuthApi.switchUser(
            headers = emptyMap(),
            userId = item.id,
            client_id = clientHelper.getTitle(),
            client_secret = clientHelper.getDescription(),
            assertion = currentToken?.accessToken
        )
            .accessToken
    }
}
