/*
 * Builds a MoviesApiInterface whenever invoked, pairing the server URL current at that moment with
 * ApiClient.tokenClient and GSON-backed JSON conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.movies.MoviesApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object MoviesApiProvider : () -> MoviesApiInterface {
    override fun invoke(): MoviesApiInterface {

        // Nothing is cached, so each call returns a newly created proxy backed by its own Retrofit
        // instance.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(MoviesApiInterface::class.java)
    }

}
