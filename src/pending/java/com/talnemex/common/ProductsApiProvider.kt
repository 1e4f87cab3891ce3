/*
 * Builds a Retrofit implementation of ProductsApiInterface on each invoke, reading the server base
 * URL and routing calls through ApiClient.tokenClientWithCache with the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.products.ProductsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of ProductsApiInterface
 */
object ProductsApiProvider : () -> ProductsApiInterface {
    override fun invoke(): ProductsApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(ProductsApiInterface::class.java)
    }
}
