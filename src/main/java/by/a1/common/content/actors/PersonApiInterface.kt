/*
 * Declares the Retrofit endpoints for a person's details, with images expanded, and for one page
 * of that person's cards sorted by relevance.
 */
package by.a1.common.content.actors

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.cards.CardDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PersonApiInterface {
    /**
     * Получить актера/режиссера по id
     */
    @GET("/v1/persons/{id}.json?expand[person]=images")
    suspend fun getPerson(@Path("id") id: String): OneItemResponse<PersonDto>

    /**
     * Получить карточки человека
     */
    @GET("/v3/cards?sort=relevance")
    suspend fun getPersonCards(
        @Query("card_config_context[screen]") screen: String,
        @Query("filter[person_id_in]") filter: String,
        @Query("filter[resource_type_in]") resourceType: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): ListItemsResponse<CardDto>
}
