package by.a1.common.cleanarchitecture.domain.usecase

import by.a1.common.api.auth.SessionRepository
import by.a1.common.cache.CacheDbManager
import by.a1.common.cleanarchitecture.data.repository.UserRepository
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.users.profiles.ProfileStorage
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.users.profiles.items.ContentAgeRestriction
import by.a1.common.users.profiles.items.ProfileItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import toothpick.InjectConstructor

@InjectConstructor
class UserUseCase(
    private val userRepository: UserRepository,
    private val sessionRepository: SessionRepository,
    private val profileStorage: ProfileStorage,
) {
    suspend fun loadProfile(login: String) = userRepository.checkUserAvailability(login)

    /** Создание профиля и обновление текущего профиля, если id совпадают. */
    suspend fun createProfile(
        name: String,
        preview: AvatarItem? = null,
        ageRestriction: ContentAgeRestriction? = null,
        contentRestrictionEnabled: Boolean? = null,
    ): ProfileItem {
        val userProfile = userRepository.createProfile(
            name = name,
            contentAgeRestriction = ageRestriction,
            isKids = contentRestrictionEnabled,
            pin = null,
            avatarItem = preview,
        )

        // A newly created profile normally has a new id, so this does not make it the current
        // profile.
        updateCurrentProfile(userProfile)

        return userProfile
    }

    /** Получение текущего сохраненного профиля. */
    fun getCurrentProfile() = profileStorage.getProfile()

    /** Подписка
     * на изменения [ProfileItem] (текущий пользовательский профиль). */
    fun getProfileFlow(): Flow<ProfileItem?> = profileStorage.getProfileFlow()

    /**
     * Удаляет пользовательский профиль.
     * Если удаляемый профиль является текущим, то также очищает данные о выбранном профиле.
     * @param profileId идентификатор удаляемого профиля
     */
    suspend fun deleteProfile(profileId: String) {
        // Local data is cleared only after the repository delete returns. If it throws, the stored
        // profile is left as it is.
        userRepository.deleteProfile(profileId)
        // If no profile is stored, the comparison is false and nothing is cleared.
        if (profileStorage.getProfile()?.id == profileId) {
            profileStorage.clearProfile()
        }
    }

    /**
     * Метод для проверки авторизован ли пользователь
     * в случае обновления состояния (есть токен/нет токена) выдаёт новое значение
     */
    fun isAuthorizedFlow(): Flow<Boolean> = sessionRepository.tokenFlow.map { it != null }

    /**
     * Получает текущий профиль пользователя.
     */
    suspend fun loadCurrentProfile(): ProfileItem =
        userRepository.currentProfile()
            .also { profileStorage.saveProfile(it) }

    /**
     * Получает все профили пользователя.
     *
     * @return список профилей
     */
    suspend fun fetchProfiles() = userRepository.profilesForAccount()

    /**
     * Переключает текущего пользователя на другого.
     * Если переключение выполнено успешно, то очищает информацию из базы данных.
     *
     * @param profile профиль, на который нужно переключиться
     */
    suspend fun switchUser(profile: ProfileItem) {
        // The order matters: the new token is saved before the current profile is fetched. The
        // stored profile comes from that fetch, not from the argument.
        val token = userRepository.switchUser(profile)
        sessionRepository.saveToken(token)
        val currentProfile = userRepository.currentProfile()
        profileStorage.saveProfile(currentProfile)
        AnalyticsManager.logLogin(profile.trackingId)
        // The cache is cleared last, and only if every earlier step returned. If any step throws,
        // the cached data stays.
        CacheDbManager.clearAll()
    }

    /** Обновляет данные текущего профиля на новые.
     * Вызывается при перезаписи данные текущего профиля.
     * При изменении данных НЕ текущего профиля также заменяет данные в случае, если profile.id эквивалентен id текущего профиля. */
    suspend fun updateCurrentProfile(profileItem: ProfileItem) {
        // Saving happens only when a profile is already stored with the same id. This method never
        // makes a profile current, so a stored null stays null.
        if (profileStorage.getProfile()?.id == profileItem.id) {
            profileStorage.saveProfile(profileItem)
        }
    }

    /**
     * Обновляет данные профиля.
     *
     * @param profileId идентификатор профиля
     * @param name новое имя профиля
     * @param ageRestriction новое ограничение на возрастное содержание
     * @param kid новое ограничение на содержание для детей
     * */
    suspend fun updateProfile(
        profileId: String,
        name: String,
        ageRestriction: ContentAgeRestriction? = null,
        kid: Boolean? = null,
        avatar: AvatarItem? = null,
    ) {
        val updated = userRepository.updateProfile(
            profileId = profileId,
            name = name,
            contentAgeRestriction = ageRestriction,
            isKids = kid,
            pin = null,
            avatarItem = avatar,
        )
        updateCurrentProfile(updated)
    }

    /** Возвращает true, если пользователь авторизован. */
    fun isAuthorized(): Boolean = sessionRepository.isAuthorized()


}
