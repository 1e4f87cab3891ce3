/*
 * Builds a Retrofit implementation of PagesApiInterface on each invoke, reachable only inside this
 * module, with ApiClient.tokenClient and the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.pages.PagesApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of PagesApiInterface
 */
internal object PagesApiProvider : () -> PagesApiInterface {
    override fun invoke(): PagesApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(PagesApiInterface::class.java)
    }
}
