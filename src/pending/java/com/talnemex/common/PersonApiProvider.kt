/*
 * Builds a Retrofit implementation of PersonApiInterface on each invoke, using
 * ApiClient.noAuthTokenClient for transport and the shared GSON instance for JSON bodies.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.actors.PersonApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of PersonApiInterface
 */
object PersonApiProvider : () -> PersonApiInterface {
    override fun invoke(): PersonApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.noAuthTokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(PersonApiInterface::class.java)
    }
}
