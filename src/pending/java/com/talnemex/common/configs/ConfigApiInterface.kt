/*
 * Declares the Retrofit suspend GET calls that fetch each client configuration document from the
 * server. Every call except the screen card configs wraps a single item in OneItemResponse.
 */
package com.talnemex.common.configs

import com.talnemex.common.api.auth.config.AuthConfigDto
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.configs.android.AndroidConfigDto
import com.talnemex.common.features.advertisement.dtos.NoVpaidDevicesListDto
import retrofit2.http.GET

interface ConfigApiInterface {
    @GET("/v1/client_configs/generic")
    suspend fun config(): OneItemResponse<ConfigDto>

    @GET("/v1/client_configs/android")
    suspend fun androidConfig(): OneItemResponse<AndroidConfigDto>

    @GET("/v1/client_configs/startup")
    suspend fun authConfig(): OneItemResponse<AuthConfigDto>

    @GET("/v1/client_configs/android_disable_vpaid_for_devices")
    suspend fun noVpaidDevicesList(): OneItemResponse<NoVpaidDevicesListDto>

    /**
     * Screen card configs arrive as a list, so the repository turns a 404 into an empty list
     * rather than null.
     */
    @GET("/v1/screen_card_configs")
    suspend fun layoutConfigs(): ListItemsResponse<LayoutConfigsDto>

    @GET("/v1/client_configs/__server_generated")
    suspend fun serverGeneratedConfig(): OneItemResponse<ServerGeneratedConfigDto>
}
