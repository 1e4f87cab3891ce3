/*
 * Builds a Retrofit implementation of CardsApiInterface on each invoke, using
 * ApiClient.tokenClient rather than the cached client and the shared GSON instance for JSON.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.cards.CardsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of CardsApiInterface
 */
object CardsApiProvider : () -> CardsApiInterface {
    /**
     * The returned object is a proxy, so no request is sent until one of its interface methods is
     * called.
     */
    override fun invoke(): CardsApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(CardsApiInterface::class.java)
    }
}
