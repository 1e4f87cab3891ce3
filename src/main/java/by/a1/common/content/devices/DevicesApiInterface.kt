/*
 * Declares the Retrofit endpoints for listing, linking, renaming and unlinking the user's devices.
 * Each is a suspend call that returns a parsed server response.
 */
package by.a1.common.content.devices

import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.users.dtos.UserDeviceData

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DevicesApiInterface {
    /**
     * Asks the server to expand each user device with its device record. It sends no paging
     * parameters.
     */
    @GET("/v1/user/devices.json?expand[user_device]=device")
    suspend fun linkedDevices(): ListItemsResponse<UserDeviceData>

    @POST("/v1/user/devices.json")
    @FormUrlEncoded
    suspend fun linkDevice(@Field("name") name: String): BaseServerResponseImpl

    /**
     * The new name goes in the query string, not in a form body as in linkDevice.
     */
    @PUT("/v1/user/devices/{id}.json")
    suspend fun updateDeviceName(
        @Path("id") id: String,
        @Query("name") name: String
    ): BaseServerResponseImpl

    @DELETE("/v1/user/devices/{id}.json")
    suspend fun unlinkDevice(
        @Path("id") id: String
    ): BaseServerResponseImpl
}
