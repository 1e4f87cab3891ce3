/*
 * ProgramsApiInterface is a Retrofit interface that fetches one program by id, with its related
 * objects embedded. The Cache-Control max-stale=3600 header lets a cached response up to an hour
 * stale be used.
 */
package com.talnemex.common.content.programs

import com.talnemex.common.api.response.OneItemResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ProgramsApiInterface {
    /**
     * The expand list embeds genres, images, cast members with their persons and images, and
     * program type, which fill the nested DTOs.
     */
    @GET("/v1/epg/programs/{id}.json?expand[program]=genres,images,cast_members,cast_members.person,cast_members.person.images,program_type&fields[program]=id,name,production_countries,production_year")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getProgram(@Path("id") id: String): OneItemResponse<ProgramDto>
}
