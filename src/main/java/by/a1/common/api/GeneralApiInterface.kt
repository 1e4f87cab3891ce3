package by.a1.common.api

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.users.profiles.dtos.AvatarData
import retrofit2.http.GET
import retrofit2.http.Headers

interface GeneralApiInterface {

    /**
     * Lets the HTTP cache serve a stale avatar list up to an hour old (3600 seconds).
     */
    @Headers("Cache-Control: max-stale=3600")
    @GET("/v1/user/avatars.json?expand[avatar]=image")
    suspend fun avatars(): ListItemsResponse<AvatarData>

    @GET("/v1/country_availability.json")
    suspend fun countryAvailability(): OneItemResponse<CountryAvailability>

}
