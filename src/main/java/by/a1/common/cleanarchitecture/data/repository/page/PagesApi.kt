/*
 * Retrofit interface that fetches the list of pages or a single page by id; both calls suspend and
 * return the parsed response wrappers.
 */
package by.a1.common.cleanarchitecture.data.repository.page

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.page.PageItemResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface PagesApi {

    /**
     * The query asks for relevance order and only the nine page types named in filter[type_in].
     */
    @GET(
        "/v4/pages.json?sort=relevance&filter[type_in]=built_in_page,epg_page," +
                "subscribe_page,search_page,content_page,competition_page,web_page," +
                "single_card_collection_page,personal_page"
    )
    suspend fun pages(): ListItemsResponse<PageItemResponse>

    @GET("/v4/pages/{pageId}")
    suspend fun page(
        @Path("pageId") pageId: String,
    ): OneItemResponse<PageItemResponse>
}
