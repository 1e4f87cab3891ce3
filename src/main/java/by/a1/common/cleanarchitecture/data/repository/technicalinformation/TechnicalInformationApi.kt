/*
 * Retrofit interface that reads the account's speed-test link and posts technical information to
 * the telemetry endpoint.
 */
package by.a1.common.cleanarchitecture.data.repository.technicalinformation

import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationPostData
import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationSpeedtestLinkResponse
import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationStatusResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface TechnicalInformationApi {

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's path.
     */
    @GET("v1/account/speedtest_link")
    suspend fun getSpeedTestLink(): OneItemResponse<TechnicalInformationSpeedtestLinkResponse>

    /**
     * With the leading slash, Retrofit resolves this path from the host root, and postData is sent
     * as the request body.
     */
    @POST("/telemetry/entries")
    suspend fun sendInformation(@Body postData: TechnicalInformationPostData): TechnicalInformationStatusResponse
    
}
