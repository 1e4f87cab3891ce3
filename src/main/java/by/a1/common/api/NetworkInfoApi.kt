/*
 * Retrofit declaration of the networks endpoint, returning one NetworkInfoDto.
 */
package by.a1.common.api

import by.a1.common.api.network.NetworkInfoDto
import by.a1.common.api.response.OneItemResponse
import retrofit2.http.GET

interface NetworkInfoApi {
    @GET("/v1/networks")
    suspend fun networkInfo(): OneItemResponse<NetworkInfoDto>
}
