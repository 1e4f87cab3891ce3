/*
 * Declares the Retrofit endpoints for subscription products: paged product lists with optional
 * filters, the cards inside one product, promo catalogs, one product by id, and bare product ids
 * for given content. Fixed filters and sorting sit in each path. The shared field and expansion
 * lists are constants that are spliced into the paths at compile time.
 */
package com.talnemex.common.content.products

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.cards.CardDto
import com.talnemex.common.payments.products.dtos.IdDto
import com.talnemex.common.payments.products.dtos.ProductDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ProductsApiInterface {
    /**
     * Retrofit leaves null filters out of the request, so a call with only offset and limit lists
     * all base products.
     */
    @GET("/v1/subscriptions/products?filter[type_in]=base&sort=relevance&$PRODUCT")
    suspend fun getProducts(
        @Query("filter[included_add_on_products_id_in]") includedAddOnProductsId: String? = null,
        @Query("filter[resource_id_in]") resourceId: String? = null,
        @Query("filter[id_in]") idIn: String? = null,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<ProductDto>

    /**
     * Retrofit sends each resource type in the list as its own repeated filter parameter, and
     * queryMap adds any extra parameters to the request.
     */
    @GET("/v3/subscriptions/products_items?sort=relevance")
    suspend fun getProductCardsItems(
        @Query("filter[product_id_eq]") productId: String,
        @Query("filter[resource_type_in]") resourceTypes: List<String>,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @QueryMap queryMap: Map<String, String>
    ): ListItemsResponse<CardDto>

    @GET("/v1/subscriptions/products.json?filter[type_in]=base&sort=relevance&$PROMO_PRODUCT")
    suspend fun promoProducts(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("catalog_promo_id") catalogPromoId: String,
        @Query("filter[markers_include]") markersInclude: String? = null
    ): ListItemsResponse<ProductDto>

    /**
     * The id fills the path segment, and the shared PRODUCT list decides which attributes and
     * nested plans are returned.
     */
    @GET("/v1/subscriptions/products/{id}.json?$PRODUCT")
    suspend fun getProductById(
        @Path("id") id: String,
        @Query("catalog_promo_id") catalogPromoId: String? = null
    ): OneItemResponse<ProductDto>

    /**
     * Asks only for the id field, so this is a light lookup of which base products include the
     * given content ids.
     */
    @GET("/v1/subscriptions/products?filter[type_in]=base&sort=relevance&fields[product]=id")
    suspend fun getProductIdsByContent(
        @Query("filter[resource_id_in]") mediasIdsIn: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<IdDto>

    companion object {
        const val PRODUCT =
            "fields[product]=id,name,description,subscription_page_title,subscription_page_subtitle," +
                    "subscription_page_description_header,subscription_page_description," +
                    "subscription_page_footer,markers&fields[product_feature]=name&" +
                    "expand[product]=product_features,product_features.images,images," +
                    "plans,plans.phases,plans.phases.promos,plans.eligible_phase"

        // Unlike PRODUCT, this expands included add-on products and search filter groups but sets
        // no field limits.
        const val PROMO_PRODUCT =
            "expand[product]=plans,included_add_on_products,product_features," +
                    "product_features.images,images,plans,plans.eligible_phase," +
                    "plans.phases,plans.phases.promos,search_filters_group.items"
    }
}
