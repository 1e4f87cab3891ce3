/*
 * Makes unauthenticated auth calls that refresh an access token or register a device, blocking the
 * calling thread until the response arrives. Both calls go through an interface from a shared
 * RxApiCreator. That creator is bound to the server URL read when the companion was first used,
 * until recreate() rebuilds it.
 */
package com.talnemex.common.api.auth

import com.talnemex.common.StringRes
import com.talnemex.common.TvApplication
import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.auth.device.Device
import com.talnemex.common.api.auth.items.DeviceToken
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.api.retrofit.RxApiCreator
import pf.ServerUrlHolder
import java.io.IOException

class ApiAuth {
    @Throws(IOException::class)
    fun refreshAccessToken(refreshToken: String): AccessTokenResponse {
        val application = TvApplication.Companion
        val clientId = application.getInstance().getString(StringRes.client_id)
        val clientSecret = application.getInstance().getString(StringRes.client_secret)
        // Client id and secret come from app string resources; a missing body becomes a
        // RuntimeException, while network failures propagate as IOException.
        return getUnauthorizedRest().refreshAccessToken(clientId, clientSecret, refreshToken)
            .execute()
            .body()
            ?: throw RuntimeException("Invalid unexpected response data.")
    }

    @Throws(IOException::class)
    fun registerDevice(device: Device): OneItemResponse<DeviceToken> {
        return getUnauthorizedRest().registerDevice(device)
            .execute()
            .body()
            ?: throw RuntimeException("Invalid unexpected response data.")
    }

    companion object {
        /**
         * Built once, so later changes to ServerUrlHolder's value are ignored until recreate()
         * runs.
         */
        private var creator = createApi()

        private fun createApi(): RxApiCreator<RestApiAuthInterface> {
            return RxApiCreator(
                ServerUrlHolder.serverUrl().value,
                ApiClient.noAuthTokenClient,
                RestApiAuthInterface::class.java
            )
        }

        private fun getUnauthorizedRest(): RestApiAuthInterface {
            // Reads the current creator on every request, so a recreate() applies from the next
            // call.
            return creator.create()
        }

        @JvmStatic
        fun recreate() {
            creator = createApi()
        }
    }
}
