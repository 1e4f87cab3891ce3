/*
 * Declares Retrofit endpoints for audio shows: show details, the user's next part, part details
 * and a part's storage time. Paths are absolute, and the returned field sets are chosen by expand
 * or fields query strings written into the URLs.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.StorageTimeDto
import com.talnemex.common.content.base.dtos.TypedItemDto
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface AudioshowApiInterface {
    /**
     * EXPAND_AUDIOSHOW is a compile-time constant, so it can be interpolated into the annotation.
     */
    @GET("/v1/audio_shows/{id}?$EXPAND_AUDIOSHOW")
    suspend fun audioshowDetails(@Path("id") id: String): OneItemResponse<AudioshowDetailsDto>

    /**
     * The fields parameter limits each returned part to id and object.
     */
    @GET("/v1/user/next_parts.json?fields[part]=id,object")
    suspend fun getNextPart(@Query("filter[audio_show_id_in]") audioShowIdIn: String): ListItemsResponse<TypedItemDto>

    /**
     * max-stale=3600 lets a cached response that is up to one hour (3600 s) stale be used.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/parts/{id}?expand[part]=audio_show.parts,audio_show.parts.video_file,audio_show.slug,audio_show.images,audio_show.alt_description,audio_show.genres,audio_show.countries,audio_show.cast_members,audio_show.certification_ratings,audio_show.parts.content_storage_time")
    suspend fun audioshowPartDetails(@Path("id") id: String): OneItemResponse<AudioshowDetailsDto.PartDto>

    /**
     * No expand query is sent, so the response is read only as StorageTimeDto.
     */
    @GET("/v1/parts/{id}")
    suspend fun audioshowPartStorageTime(@Path("id") id: String): OneItemResponse<StorageTimeDto>

    companion object {
        const val EXPAND_AUDIOSHOW =
            "expand[audio_show]=parts,parts.video_file,slug,images,alt_description,genres,countries,cast_members,certification_ratings,parts.content_storage_time"
    }
}
