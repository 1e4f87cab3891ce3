/*
 * Thin wrapper over GeneralApiInterface. Every call builds the service from ApiProvider with the
 * AUTH client type. The FAQ methods unwrap the list response to its data, while the avatar and
 * availability calls return the whole wrapper.
 */
package by.a1.common.api

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.faq.QuestionDto
import by.a1.common.content.faq.QuestionPlatformDto
import by.a1.common.users.profiles.dtos.AvatarData
import toothpick.InjectConstructor

@InjectConstructor
class GeneralRepository(
    private val apiProvider: ApiProvider
) {

    /**
     * The service is requested from ApiProvider on each call rather than kept in a field.
     */
    private fun api() = apiProvider.createService(GeneralApiInterface::class.java, ClientType.AUTH)

    suspend fun checkForAvailability(): OneItemResponse<CountryAvailability> {
        return api().countryAvailability()
    }

    suspend fun getAvatars(): ListItemsResponse<AvatarData> {
        return api().avatars()
    }

    suspend fun getQuestionPlatforms(): List<QuestionPlatformDto> = api().questionPlatforms().data

    /**
     * The platform string is passed as the platforms_include filter.
     */
    suspend fun getQuestionByPlatform(platform: String): List<QuestionDto> = api().questions(platform).data

}
