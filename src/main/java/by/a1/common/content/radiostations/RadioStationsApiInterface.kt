/*
 * Retrofit suspend endpoints that fetch one radio station, or the stations around it, each wrapped
 * in OneItemResponse. Callers that omit options get a default expand map, so related stations come
 * with images and genres, and a single station also comes with its live stream.
 */
package by.a1.common.content.radiostations

import by.a1.common.api.response.OneItemResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface RadioStationsApiInterface {

    @GET("/v1/radio_stations/{id}")
    suspend fun getRadioStation(@Path("id") id: String, @QueryMap options: Map<String, String> = defaultExpand): OneItemResponse<RadioStationDto>

    @GET("/v1/radio_stations/{id}/related")
    suspend fun getRelatedStations(@Path("id") id: String,
                                   @Query("filter[collection_id]") collectionId: String? = null,
                                   @QueryMap options: Map<String, String> = RELATED_EXPAND): OneItemResponse<RadioStationRelatedWrapperDto>

    companion object {
        private val defaultExpand = mapOf(
                "expand[radio_station]" to "images,genres,live_stream"
        )
        private val RELATED_EXPAND = mapOf("expand[radio_station]" to "images,genres")
    }
}
