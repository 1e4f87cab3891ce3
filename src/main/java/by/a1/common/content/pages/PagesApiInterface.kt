/*
 * Declares the Retrofit calls for the v4 pages endpoint. The three list calls differ only in their
 * type_in filter. The fourth call fetches one page by id.
 */
package by.a1.common.content.pages

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.pages.dtos.PageDto
import retrofit2.http.GET
import retrofit2.http.Path

interface PagesApiInterface {

    @GET("/v4/pages.json?sort=relevance&filter[type_in]=" +
        "built_in_page," +
        "epg_page," +
        "subscribe_page," +
        "search_page," +
        "content_page," +
        "competition_page," +
        "web_page," +
        "single_card_collection_page," +
        "personal_page"
    )
    suspend fun pages(): ListItemsResponse<PageDto>

    /**
     * This filter is the same as in pages() but leaves out search_page. PagesRepository uses it
     * when the search page is not shown in the menu list.
     */
    @GET("/v4/pages.json?sort=relevance&filter[type_in]=" +

        "built_in_page," +
        "epg_page," +
        "subscribe_page," +
        "content_page," +
        "competition_page," +
        "web_page," +
        "single_card_collection_page," +
        "personal_page"
    )
    suspend fun pagesWithoutSearch(): ListItemsResponse<PageDto>

    /**
     * Fetches only the search page. PagesRepository requests it on its own when the menu list
     * leaves search out.
     */
    @GET("/v4/pages.json?sort=relevance&filter[type_in]=search_page")
    suspend fun searchPage(): ListItemsResponse<PageDto>

    @GET("/v4/pages/{pageId}")
    suspend fun page(@Path("pageId") pageId: String): OneItemResponse<PageDto>
}
