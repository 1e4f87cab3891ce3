/*
 * Retrofit interface that loads one person by id; the query asks for the person's images to be
 * expanded in the response.
 */
package by.a1.common.cleanarchitecture.data.repository.person

import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.person.PersonResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface PersonApi {

    @GET("/v1/persons/{id}.json?expand[person]=images")
    suspend fun getPerson(
        @Path("id") id: String
    ): OneItemResponse<PersonResponse>
}
