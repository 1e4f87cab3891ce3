/*
 * Builds a Retrofit implementation of RentPlansApiInterface on each invoke, with
 * ApiClient.tokenClientWithCache and the shared GSON instance for JSON conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.rentPlans.RentPlansApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of RentPlansApiInterface
 */
object RentPlansApiProvider : Function0<RentPlansApiInterface> {
    override fun invoke(): RentPlansApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClientWithCache)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(RentPlansApiInterface::class.java)
    }
}
