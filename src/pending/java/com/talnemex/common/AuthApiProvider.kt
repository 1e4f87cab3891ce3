/*
 * Creates the AuthApiInterface on demand, and is the one provider here wired to
 * ApiClient.noAuthTokenClient rather than a token client.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.auth.AuthApiInterface
import com.talnemex.common.api.json.GSON
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object AuthApiProvider : () -> AuthApiInterface {
    /**
     * Each invocation assembles its own Retrofit, reading ServerUrlHolder's current URL at that
     * moment, so nothing is cached between calls.
     */
    override fun invoke():
            AuthApiInterface = Retrofit.Builder()
        .baseUrl(ServerUrlHolder.currentUrl().value)
        .client(ApiClient.noAuthTokenClient)
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .build()
        .create(AuthApiInterface::class.java)
}
