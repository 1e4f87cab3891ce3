/*
 * Declares Retrofit suspend calls for card pages and card mutations, each returning one
 * ListItemsResponse page; card lists are paged by offset and limit, and mutations only by limit.
 */
package by.a1.common.content.cards

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.cards.mutations.CardMutationsDto
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CardsApiInterface {
    /**
     * Retrofit keeps the fixed sort=relevance query and appends the annotated parameters and the
     * params entries after it.
     */
    @GET("v3/card_collection_items.json?sort=relevance")
    suspend fun getCardCollectionItems(
        @Query("filter[collection_id_eq]") iptvCollectionId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @QueryMap params: Map<String, String>
    ): ListItemsResponse<CardDto>

    @GET("v3/card_mutations")
    suspend fun getCardMutations(
        @QueryMap paramsMap: Map<String, String>,
        @Query("filter[id_in]") resourceId: String,
        @Query("filter[from]") from: String,
        @Query("filter[to]") to: String,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardMutationsDto>

    /**
     * The leading slash resolves this path against the host root of the base URL rather than its
     * path.
     */
    @GET("/v3/cards?sort=relevance")
    suspend fun getCards(
        @Query("card_config_preset") cardPreset: String,
        @Query("filter[resource_type_in]") type: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardDto>
}
