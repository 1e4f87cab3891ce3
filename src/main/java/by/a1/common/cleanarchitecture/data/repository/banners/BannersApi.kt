/*
 * Retrofit suspend endpoints that each fetch one page of banners as a ListItemsResponse: a v4
 * route filtered by banner block and a v1 route filtered by page ids. Both routes fix
 * sort=relevance in the URL.
 */
package by.a1.common.cleanarchitecture.data.repository.banners

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.cleanarchitecture.data.model.banners.BannerResponse
import by.a1.common.cleanarchitecture.data.model.banners.OldBannerResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface BannersApi {
    /**
     * Entries of queryMap are sent with encoded = true, so Retrofit does not percent-encode them;
     * callers must pass keys and values that are already encoded.
     */
    @GET("/v4/banners.json?sort=relevance")
    suspend fun getBanners(
        @QueryMap(encoded = true) queryMap: Map<String, String>,
        @Query("filter[banners_block_eq]") bannersBlock: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<BannerResponse>

    @GET("/v1/banners.json?sort=relevance&expand[banner]=images&fields[banner]=id,title,subtitle,deeplink,text_position")
    suspend fun getOldBanners(
        @Query("filter[pages_id_in]") pagesIdIn: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<OldBannerResponse>
}
