/*
 * Declares Retrofit suspend endpoints that fetch banners a page at a time. The v1 call filters by
 * page id, and the two v4 calls filter by banner block id and differ in banner type. Each call
 * sends offset and limit as page[offset] and page[limit] and returns a ListItemsResponse.
 */
package by.a1.common.content.banners

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.banners.dto.BannerDto
import by.a1.common.content.banners.v1.BannerV1Dto

import retrofit2.http.GET
import retrofit2.http.Query

interface BannersApiInterface {

    /**
     * The fixed query sets relevance sort, expands images and limits the returned fields, so only
     * the filter and paging values vary.
     */
    @GET("/v1/banners.json?sort=relevance&expand[banner]=images&fields[banner]=id,title,subtitle,deeplink,text_position")
    suspend fun getBanners(
        @Query("filter[pages_id_in]") pageId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<BannerV1Dto>

    /**
     * Big banners also expand the video file of their banner video, which the middle banner query
     * does not.
     */
    @GET("/v4/banners.json?sort=relevance&type=big_banner&expand[big_banner]=banner_video.video_file,images")
    suspend fun getBigBannersV4(
        @Query("filter[banners_block_eq]") blockId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<BannerDto>

    @GET("/v4/banners.json?sort=relevance&type=middle_banner&expand[middle_banner]=images")
    suspend fun getMiddleBannersV4(
        @Query("filter[banners_block_eq]") blockId: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<BannerDto>
}
