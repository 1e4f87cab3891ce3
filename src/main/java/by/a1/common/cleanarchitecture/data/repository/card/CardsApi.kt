/*
 * Retrofit suspend endpoints that each return one page of card items wrapped in ListItemsResponse,
 * from collection, mutation, product, person, content-recommendation, user-recommendation,
 * continue-watching and favorites routes. Most calls page through page[offset] and page[limit] and
 * filter through filter[resource_type_in]. Card mutations instead take an id list and a from/to
 * window with only a limit. Fixed parameters such as the sort order are written into each path,
 * and Retrofit appends the annotated queries to them.
 */
package by.a1.common.cleanarchitecture.data.repository.card

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.card.CardMutationResponse
import by.a1.common.cleanarchitecture.data.model.card.CardResponse
import by.a1.common.cleanarchitecture.data.model.card.FavoriteCardResponse
import by.a1.common.cleanarchitecture.data.model.card.WatchProgressCardResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CardsApi {

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the routes that start with a slash resolve from the host root; getCardMutations behaves the
     * same way.
     */
    @GET("v3/card_collection_items.json?sort=relevance")
    suspend fun getCardCollectionItems(
        @Query("filter[collection_id_eq]") collectionId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @QueryMap queryMap: Map<String, String>
    ): ListItemsResponse<CardResponse>

    /**
     * ids, from and to are single preformatted Strings, and none is nullable, so every filter is
     * always sent.
     */
    @GET("v3/card_mutations")
    suspend fun getCardMutations(
        @QueryMap queryMap: Map<String, String>,
        @Query("filter[id_in]") ids: String,
        @Query("filter[from]") from: String,
        @Query("filter[to]") to: String,
        @Query("page[limit]") limit: Int,
    ): ListItemsResponse<CardMutationResponse>

    @GET("/v3/cards?sort=relevance")
    suspend fun getCards(
        @Query("card_config_preset") preset: String,
        @Query("filter[resource_type_in]") resourceTypes: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardResponse>

    /**
     * type and id fill path segments, and Retrofit percent-encodes them because encoded is not
     * set.
     */
    @GET("/v4/{type}/{id}/recommendations?expand[movie]=images")
    suspend fun getContentRecommendationCards(
        @Path("id") id: String,
        @Path("type") type: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardResponse>

    @GET("/v3/user/continue_watching.json?sort=-updated_at")
    suspend fun getContinueWatchingCards(
        @Query("filter[resource_type_in]") resourceTypes: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<WatchProgressCardResponse>

    @GET("/v3/favorites.json?sort=relevance")
    suspend fun getFavoriteCards(
        @Query("filter[resource_type_in]") resourceTypes: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<FavoriteCardResponse>

    @GET("/v3/cards?sort=relevance")
    suspend fun getPersonCards(
        @Query("card_config_context[screen]") screen: String,
        @Query("filter[person_id_in]") personId: String,
        @Query("filter[resource_type_in]") resourceTypes: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardResponse>

    /**
     * resourceTypes is a List, so Retrofit sends filter[resource_type_in] once per element; the
     * other calls take one prebuilt String.
     */
    @GET("/v3/subscriptions/products_items?sort=relevance")
    suspend fun getProductCards(
        @Query("filter[product_id_eq]") productId: String,
        @Query("filter[resource_type_in]") resourceTypes: List<String>,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @QueryMap queryParams: Map<String, String>
    ): ListItemsResponse<CardResponse>

    /**
     * When context is null, Retrofit drops it from the query, so the request then carries no
     * context parameter.
     */
    @GET("/v3/user/recommendations.json")
    suspend fun getRecommendationCards(
        @Query("filter[resource_type_in]") resourceTypes: String,
        @Query("context") context: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<CardResponse>
}
