/*
 * Supplies an AudioshowApiInterface as a zero-argument function, building a new Retrofit on every
 * call from the current server URL, ApiClient.tokenClient and the shared GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.audioshow.AudioshowApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object AudioshowApiProvider : () -> AudioshowApiInterface {
    override fun invoke(): AudioshowApiInterface {

        // The base URL is read at call time, so interfaces created after a server switch target
        // the new URL and earlier ones keep the old one.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(AudioshowApiInterface::class.java)
    }

}
