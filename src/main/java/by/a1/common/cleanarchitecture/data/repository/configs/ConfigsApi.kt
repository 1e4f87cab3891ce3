/*
 * Retrofit suspend endpoints with no parameters, each fetching one client configuration. Six
 * return a single item through OneItemResponse, and layoutConfigs returns a ListItemsResponse of
 * screen card configs. All paths start with a slash, so they resolve from the host root regardless
 * of the base URL path.
 */
package by.a1.common.cleanarchitecture.data.repository.configs

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.configs.android.AndroidConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.androidtv.AndroidTvConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.generic.GenericConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.layout.LayoutConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.novpaiddeviceslist.NoVPaidDevicesListConfigResponse
import by.a1.common.cleanarchitecture.data.model.configs.servergenerated.ServerGeneratedConfigResponse
import retrofit2.http.GET

interface ConfigsApi {
    @GET("/v1/client_configs/android")
    suspend fun androidConfig(): OneItemResponse<AndroidConfigResponse>

    /**
     * authConfig reads the startup route, so the function name and the path differ; search by path
     * when tracing requests.
     */
    @GET("/v1/client_configs/startup")
    suspend fun authConfig(): OneItemResponse<AuthConfigResponse>

    @GET("/v1/client_configs/android_tv")
    suspend fun androidTvConfig(): OneItemResponse<AndroidTvConfigResponse>

    /**
     * This is the only list endpoint, and it uses the screen_card_configs route instead of
     * client_configs.
     */
    @GET("/v1/screen_card_configs")
    suspend fun layoutConfigs(): ListItemsResponse<LayoutConfigResponse>

    @GET("/v1/client_configs/generic")
    suspend fun genericConfig(): OneItemResponse<GenericConfigResponse>

    @GET("/v1/client_configs/android_disable_vpaid_for_devices")
    suspend fun noVPaidDevicesListConfig(): OneItemResponse<NoVPaidDevicesListConfigResponse>

    @GET("/v1/client_configs/__server_generated")
    suspend fun serverGeneratedConfig(): OneItemResponse<ServerGeneratedConfigResponse>
}
