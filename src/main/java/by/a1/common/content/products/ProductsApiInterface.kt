/*
 * Declares suspend Retrofit endpoints for subscription products and the cards of their content.
 * Fixed filters, sorting and field selections are written into each URL template, and PRODUCT or
 * PROMO_PRODUCT is pasted onto the query string. Callers supply only the ids, optional filters and
 * page offset and limit. Optional parameters left null are dropped by Retrofit, so the request
 * then carries no such filter.
 */
package by.a1.common.content.products

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.cards.CardDto
import by.a1.common.payments.products.dtos.IdDto
import by.a1.common.payments.products.dtos.ProductDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ProductsApiInterface {

    /**
     * Loads one product, with its features, images and plans expanded by PRODUCT. The promo id is
     * added only when it is non-null.
     */
    @GET("/v1/subscriptions/products/{id}.json?$PRODUCT")
    suspend fun getProductById(
        @Path("id") id: String,
        @Query("catalog_promo_id") catalogPromoId: String? = null
    ): OneItemResponse<ProductDto>

    /**
     * Lists base products sorted by relevance. Each non-null filter narrows the list; with all
     * three null, only the type filter and paging apply.
     */
    @GET("/v1/subscriptions/products?filter[type_in]=base&sort=relevance&$PRODUCT")
    suspend fun getProducts(
        @Query("filter[included_add_on_products_id_in]") includedAddOnProductsIdIn: String? = null,
        @Query("filter[resource_id_in]") resourceIdIn: String? = null,
        @Query("filter[id_in]") idIn: String? = null,
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int
    ): ListItemsResponse<ProductDto>

    /**
     * Requests only the id field, so the response can be read as IdDto instead of a full
     * ProductDto.
     */
    @GET("/v1/subscriptions/products?filter[type_in]=base&sort=relevance&fields[product]=id")
    suspend fun getProductIdsByContent(
        @Query("filter[resource_id_in]") resourceIdIn: String,
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int
    ): ListItemsResponse<IdDto>

    /**
     * Unlike the other product lists, this one adds no fields[product] restriction, so products
     * come back with all their attributes. It also expands included add-on products and search
     * filter groups.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&sort=relevance&$PROMO_PRODUCT")
    suspend fun promoProducts(
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int,
        @Query("catalog_promo_id") catalogPromoId: String?,
        @Query("filter[markers_include]") markersInclude: String? = null,
    ): ListItemsResponse<ProductDto>

    /**
     * The cards of a product's content, one page.
     */
    @GET("/v3/subscriptions/products_items?sort=relevance")
    suspend fun getProductCardsItems(
        @Query("filter[product_id_eq]") productId: String,
        @Query("filter[resource_type_in]") resourceTypes: List<String>,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @QueryMap queryMap: Map<String, String>
    ): ListItemsResponse<CardDto>

    companion object {
        // Must be a compile-time constant because it is used inside annotation arguments; its text
        // is inserted into the URL without change, so it must stay valid query syntax.
        const val PRODUCT =
            "fields[product]=id,name,description,subscription_page_title,subscription_page_subtitle,subscription_page_description_header,subscription_page_description,subscription_page_footer,markers" +
                    "&fields[product_feature]=name" +
                    "&expand[product]=product_features,product_features.images,images,plans,plans.phases,plans.phases.promos,plans.eligible_phase"

        // Holds only expand parameters and is used solely by promoProducts.
        const val PROMO_PRODUCT =
            "expand[product]=plans,included_add_on_products," +
                    "product_features,product_features.images,images,plans," +
                    "plans.eligible_phase,plans.phases,plans.phases.promos," +
                    "search_filters_group.items"
    }
}
