/*
 * Retrofit declarations for avatars, country availability, FAQ platforms and FAQ questions, which
 * GeneralRepository calls. All are suspend calls returning the shared list or single-item
 * wrappers.
 */
package by.a1.common.api

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.faq.QuestionDto
import by.a1.common.content.faq.QuestionPlatformDto
import by.a1.common.users.profiles.dtos.AvatarData
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface GeneralApiInterface {

    /**
     * max-stale=3600 lets the HTTP cache serve a stored response up to an hour after it expires.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/user/avatars.json?expand[avatar]=image")
    suspend fun avatars(): ListItemsResponse<AvatarData>

    @GET("/v1/country_availability.json")
    suspend fun countryAvailability(): OneItemResponse<CountryAvailability>

    @GET("/v1/faq/platforms.json")
    suspend fun questionPlatforms(): ListItemsResponse<QuestionPlatformDto>

    /**
     * Results come sorted by relevance. A null platformsInclude is left out of the query by
     * Retrofit.
     */
    @GET("/v1/faq/questions.json?sort=relevance")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun questions(@Query("filter[platforms_include]") platformsInclude: String?): ListItemsResponse<QuestionDto>

}
