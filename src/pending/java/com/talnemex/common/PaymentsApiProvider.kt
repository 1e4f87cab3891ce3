/*
 * Builds a Retrofit implementation of PaymentsApiInterface on each invoke, combining the server
 * base URL, ApiClient.tokenClientWithCache and the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.payments.PaymentsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of PaymentsApiInterface
 */
object PaymentsApiProvider : () -> PaymentsApiInterface {
    /**
     * A new Retrofit instance and proxy are made per call, so callers wanting one shared service
     * must keep the result themselves.
     */
    override fun invoke(): PaymentsApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(PaymentsApiInterface::class.java)
    }
}
