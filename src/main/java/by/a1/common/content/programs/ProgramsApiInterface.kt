/*
 * Retrofit endpoint that loads one EPG program by id, wrapped in OneItemResponse.
 */
package by.a1.common.content.programs

import by.a1.common.api.response.OneItemResponse

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ProgramsApiInterface {
    /**
     * max-stale=3600 allows a cached copy up to one hour past its expiry to answer the request.
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/epg/programs/{id}.json?expand[program]=genres,images,cast_members,cast_members.person,cast_members.person.images,program_type&fields[program]=id,name,production_countries,production_year")
    suspend fun getProgram(@Path("id") id: String): OneItemResponse<ProgramDto>?
}
