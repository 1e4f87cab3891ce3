/*
 * Builds a Retrofit implementation of ChannelsApiInterface on each invoke, with
 * ApiClient.tokenClient as the HTTP client and GSON as the JSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.channels.ChannelsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of ChannelsApiInterface
 */
object ChannelsApiProvider : () -> ChannelsApiInterface {
    override fun invoke(): ChannelsApiInterface {
        // The base URL is read at every invoke, so calls made after the holder yields a different
        // value target that server.
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(ChannelsApiInterface::class.java)
    }
}
