/*
 * Fetches at most one story, with items and their images expanded, filtered by event type.
 */
package by.a1.common.stories

import by.a1.common.api.response.ListItemsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface StoriesApiInterface {

    @GET("/v4/stories.json?expand[story]=story_items,story_items.images&page[limit]=1")
    suspend fun get(@Query("filter[event_type_in]") types: String): ListItemsResponse<StoryDto>
}
