/*
 * Builds a Retrofit implementation of the config API on each invocation, with the same URL and
 * JSON setup as the blackouts provider but a different HTTP client.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.configs.ConfigApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

internal object ConfigApiProvider : () -> ConfigApiInterface {
    override fun invoke(): ConfigApiInterface {
        // Read at call time; Retrofit throws if this is not a valid HTTP URL.
        val url: String = ServerUrlHolder.serverUrl.value
        val retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(ApiClient.noAuthTokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
        return retrofit.create(ConfigApiInterface::class.java)
    }

}
