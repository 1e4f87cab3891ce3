/*
 * Exposes a factory function for BannersApiInterface that builds a new Retrofit per call,
 * combining the current server URL, ApiClient.tokenClient and GSON-based JSON conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.banners.BannersApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object BannersApiProvider : () -> BannersApiInterface {
    override fun invoke(): BannersApiInterface {

        // Reading the URL here means a later server change affects only interfaces built
        // afterwards.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(BannersApiInterface::class.java)
    }

}
