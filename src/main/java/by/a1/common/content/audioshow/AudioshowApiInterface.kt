/*
 * Declares Retrofit suspend calls for audio shows and their parts. The show and part detail calls
 * expand the same related fields, and the part call puts them under the audio_show prefix so its
 * parent show comes back with it.
 */
package by.a1.common.content.audioshow

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.content.StorageTimeDto
import by.a1.common.content.base.dtos.TypedItemDto

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface AudioshowApiInterface {
    /**
     * The fields selector limits each returned part to its id and object, and audioShowIds goes
     * into the filter unchanged as one string.
     */
    @GET("/v1/user/next_parts.json?fields[part]=id,object")
    suspend fun getNextPart(@Query("filter[audio_show_id_in]") audioShowIds: String): ListItemsResponse<TypedItemDto>

    @GET("/v1/audio_shows/{id}?$EXPAND_AUDIOSHOW")
    suspend fun audioshowDetails(
        @Path("id") id: String
    ): OneItemResponse<AudioshowDetailsDto>

    @GET("/v1/parts/{id}?expand[part]=audio_show.parts,audio_show.parts.video_file,audio_show.slug,audio_show.images,audio_show.alt_description,audio_show.genres,audio_show.countries,audio_show.cast_members,audio_show.certification_ratings,audio_show.parts.content_storage_time")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun audioshowPartDetails(
        @Path("id") id: String
    ): OneItemResponse<AudioshowDetailsDto.PartDto>

    /**
     * Same part path as above but with no expand parameter; the body is read only as
     * StorageTimeDto.
     */
    @GET("/v1/parts/{id}")
    suspend fun audioshowPartStorageTime(
        @Path("id") id: String
    ): OneItemResponse<StorageTimeDto>

    companion object {
        // Must stay a compile-time constant because it is interpolated into an annotation
        // argument.
        const val EXPAND_AUDIOSHOW =
            "expand[audio_show]=parts,parts.video_file,slug,images,alt_description,genres," +
                    "countries,cast_members,certification_ratings,parts.content_storage_time"

    }
}
