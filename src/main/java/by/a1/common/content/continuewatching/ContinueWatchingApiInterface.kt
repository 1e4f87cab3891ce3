/*
 * Retrofit endpoints for the user's continue-watching list. One endpoint fetches a page sorted
 * with the most recently updated items first. Two others remove watch progress records, one at a
 * time or in bulk.
 */
package by.a1.common.content.continuewatching

import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.content.favorites.IdsToBulkRemove
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface ContinueWatchingApiInterface {
    @GET("/v3/user/continue_watching.json?sort=-updated_at")
    suspend fun get(
        @Query("filter[resource_type_in]") types: String,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): ListItemsResponse<WatchProgressItemDto>

    @DELETE("/v1/user/watch_progress/{id}.json")
    suspend fun removeWatchProgress(@Path("id") id: String): BaseServerResponseImpl

    /**
     * Bulk removal uses PATCH with the ids in the body rather than DELETE.
     */
    @PATCH("/v1/user/watch_progress/")
    suspend fun removeWatchProgresses(@Body idsToBulkRemove: IdsToBulkRemove): BaseServerResponseImpl
}
