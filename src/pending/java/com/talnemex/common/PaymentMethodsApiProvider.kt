/*
 * Builds a Retrofit implementation of PaymentMethodsApiInterface on each invoke, pointed at the
 * server base URL, sent through ApiClient.tokenClientWithCache and decoded with the shared GSON
 * instance.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.paymentMethods.PaymentMethodsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of PaymentMethodsApiInterface
 */
object PaymentMethodsApiProvider : () -> PaymentMethodsApiInterface {
    override fun invoke(): PaymentMethodsApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(PaymentMethodsApiInterface::class.java)
    }
}
