/*
 * Builds a Retrofit implementation of PurchasesApiInterface on each invoke, sending requests
 * through ApiClient.tokenClientWithCache to the server base URL and converting JSON with the
 * shared GSON instance.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.purchases.PurchasesApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of PurchasesApiInterface
 */
object PurchasesApiProvider : () -> PurchasesApiInterface {
    override fun invoke(): PurchasesApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        // The builder steps may run in any order before build(), but baseUrl is required, and
        // build() throws if it is absent.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(PurchasesApiInterface::class.java)
    }
}
