/*
 * Declares the Retrofit suspend endpoints for continue watching: a paged read filtered by resource
 * type, plus single and bulk removal of watch-progress entries. Each call returns the parsed
 * server response.
 */
package com.talnemex.common.content.continuewatching

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.favorites.IdsToBulkRemove
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface ContinueWatchingApiInterface {
    /**
     * The sort order is fixed in the URL, so callers choose only the type filter and the
     * offset/limit window.
     */
    @GET("/v3/user/continue_watching.json?sort=-updated_at")
    suspend fun get(
        @Query("filter[resource_type_in]") filter: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
    ): ListItemsResponse<WatchProgressItemDto>

    @DELETE("/v1/user/watch_progress/{id}.json")
    suspend fun removeWatchProgress(
        @Path("id") id: String
    ): BaseServerResponse

    @PATCH("/v1/user/watch_progress/")
    suspend fun removeWatchProgresses(
        @Body ids: IdsToBulkRemove
    ): BaseServerResponse
}
