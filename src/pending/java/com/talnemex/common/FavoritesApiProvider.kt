/*
 * Produces a FavoritesApiInterface on invocation by building Retrofit with the current server URL,
 * ApiClient.tokenClient and the shared GSON instance for JSON conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.favorites.FavoritesApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object FavoritesApiProvider : () -> FavoritesApiInterface {
    override fun invoke(): FavoritesApiInterface {

        // Every call repeats this build, so a server change reaches only interfaces created after
        // it.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(FavoritesApiInterface::class.java)
    }

}
