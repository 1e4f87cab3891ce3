/*
 * Links a remote user repository with a local profile store and the session repository. Every
 * repository call returns a flow, and each method suspends until that flow's first value arrives.
 * Methods that change a profile write the result to profileStorage.profileLoader only when it
 * matches the stored profile's id. The exception is refreshProfile, which always writes.
 * syncProfile gets a new session for a chosen profile, then saves the session and the profile
 * together.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.profile

import by.a1.common.api.auth.SessionRepository
import by.a1.common.cleanarchitecture.domain.model.user.avatar.AvatarItem
import by.a1.common.cleanarchitecture.domain.model.user.profile.ProfileItem
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

import toothpick.InjectConstructor

import unnamed.AuthSession
import unnamed.ClientCredentials
import unnamed.FlowWrapper
import unnamed.ProfileUsage
import unnamed.SyncDispatcher
import unnamed.UserRepository

@InjectConstructor
class 

UserProfileUseCase(
    val userRepository: 

    UserRepository,
    val sessionRepository: SessionRepository,
    val profileStorage: ProfileStorage,
    val 

    clientHelper: 

    ClientHelper
) 
{
    /**
     * Получить профиль по id
     * */
    suspend fun fetchProfile(id: String) = userRepository.fetchProfile(id).first()

    /**
     * Обновить профиль
     * @param id — id профиля
     * */
    suspend fun updateProfile(
        id: String,
        usage: ProfileUsage,
        isAdult: Boolean?,
        avatar: AvatarItem?
    ): ProfileItem {
        val updated = userRepository.updateProfile(id, usage, isAdult, avatar).first()

        // Saves the result only if it is the current profile, so editing another profile leaves
        // local state unchanged.
        updateStoredProfile(updated)
        return updated
    }

    /**
     * Получить сохранённый профиль.
     */
    fun getProfile(): ProfileItem? {
        return profileStorage.getCurrentProfile()
    }

    fun observeProfile() = profileStorage.profileLoader.profile

    suspend fun clearProfileById(id: String) {
        // удаляем профиль
        userRepository.deleteProfile(id).first()

        // если удалили текущий — обновляем локальный профиль
        if (profileStorage.getCurrentProfile()?.id == id) {
            // With no stored profile, the comparison is null against a String, so nothing is
            // refreshed.
            profileStorage.refresh()
        }
    }

    // Being a getter, this builds a new FlowWrapper on every access.
    val sessionFlow get() = FlowWrapper(sessionRepository.session, 19)

    /**
     * Обновить профиль (принудительно перезагрузить).
     */
    suspend fun refreshProfile(): ProfileItem {
        val profile = userRepository.getMe().first()
        // Saved without the id check used in updateStoredProfile, because getMe returns the active
        // user's profile.
        profileStorage.profileLoader.saveProfile(profile)
        return profile
    }

    suspend fun fetchUserData() = userRepository.getConfig().first()

    /** Запрашивает новую сессию для профиля и применяет её. */
    suspend fun syncProfile(p: ProfileItem) {
        // A null session passes a null refresh token to selectProfile.
        val session = sessionRepository.getSession()

        val info: ClientCredentials =
            clientHelper.getCredentials(
                clientHelper.getClientType(),
            )

        val result: AuthSession =
            userRepository.selectProfile(
                p.id, info.clientId, info.clientSecret, session?.refreshToken
            ).first()

        // The new session is stored before the profile, and both writes run on SyncDispatcher.
        withContext(SyncDispatcher.instance) {
            sessionRepository.updateSession(result, info)
            profileStorage.profileLoader.saveProfile(p)
        }

    }

    /** Если id текущего профиля совпадает — сохраняем его новое состояние. */
    suspend fun updateStoredProfile(updated: ProfileItem) {
        val current = profileStorage.getCurrentProfile()
        // A null current profile never matches, so nothing is saved when no profile is stored yet.
        if (current?.id == updated.id) {
            profileStorage.profileLoader.saveProfile(updated)
        }
    }

    suspend fun createProfile(
        authHeader: String,
        clientId: String,
        usage: ProfileUsage,
        isAdult: Boolean?,
        avatar: AvatarItem?
    ) {
        val created = userRepository.createProfile(
            authHeader,
            clientId,
            usage,
            isAdult,
            avatar
        ).first()
        // The created profile is saved only when its id equals the stored one.
        updateStoredProfile(created)
    }

    fun hasSession(): Boolean {
        return sessionRepository.hasSession()
    }
}
