/*
 * Serves as a factory for ExtraVideosApiInterface, building a new Retrofit per call from the
 * current server URL, ApiClient.tokenClient and the GSON converter.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.extraVideos.ExtraVideosApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object ExtraVideosApiProvider : () -> ExtraVideosApiInterface {
    override fun invoke(): ExtraVideosApiInterface {

        // Reading the URL here ties each interface to the server that was current when it was
        // built.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(ExtraVideosApiInterface::class.java)
    }

}
