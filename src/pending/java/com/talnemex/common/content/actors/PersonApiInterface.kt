/*
 * Declares the Retrofit calls that load one person and a page of cards linked to that person.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.cards.CardDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PersonApiInterface {
    /**
     * The expand query asks for the person's images, which PersonItem.fromDto uses to pick the
     * photo.
     */
    @GET("/v1/persons/{id}.json?expand[person]=images")
    suspend fun getPerson(
        @Path("id") personId: String
    ): OneItemResponse<PersonDto>

    /**
     * contentsTypes is passed as a single string filter, and offset with limit page through the
     * relevance-sorted results.
     */
    @GET("/v3/cards?sort=relevance")
    suspend fun getPersonCards(
        @Query("filter[person_id_in]") personId: String,
        @Query("filter[resource_type_in]") contentsTypes: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>
}
