/*
 * Retrofit interface for the client config endpoints, each read with one suspend GET into a
 * nullable response wrapper. ConfigRepository builds it with the NO_AUTH client and stores each
 * answer as an item. The android, VPAID-device and server-generated calls are wrapped in
 * catchHttpNotFound, so a 404 there reads as no data.
 */
package by.a1.common.configs

import by.a1.common.api.auth.config.AuthConfigDto
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.configs.android.AndroidConfigDto
import by.a1.common.configs.android.tv.AndroidTvConfigDto
import retrofit2.http.GET

interface ConfigApiInterface {

    /**
     * loadBaseConfig reads this first and passes it, with the generic config, to
     * ConfigItem.fromDto.
     */
    @GET("/v1/client_configs/__server_generated")
    suspend fun serverGeneratedConfig(): OneItemResponse<ServerGeneratedConfigDto>?

    @GET("/v1/client_configs/generic")
    suspend fun config(): OneItemResponse<ConfigDto>?

    @GET("/v1/screen_card_configs")
    suspend fun layoutConfigs(): ListItemsResponse<LayoutConfigsDto>?

    @GET("/v1/client_configs/startup")
    suspend fun authConfig(): OneItemResponse<AuthConfigDto>?

    @GET("/v1/client_configs/android")
    suspend fun androidConfig(): OneItemResponse<AndroidConfigDto>?

    @GET("/v1/client_configs/android_disable_vpaid_for_devices")
    suspend fun noVpaidDevicesList(): OneItemResponse<NoVpaidDevicesListDto>?

    @GET("/v1/client_configs/android_tv")
    suspend fun androidTvConfig(): OneItemResponse<AndroidTvConfigDto>?
}
