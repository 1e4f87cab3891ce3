/*
 * Produces a CardCollectionApiInterface whenever the object is invoked, configuring Retrofit with
 * the server URL current at that time, ApiClient.tokenClient and the shared GSON instance.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.cardCollection.CardCollectionApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object CardCollectionApiProvider : () -> CardCollectionApiInterface {
    override fun invoke(): CardCollectionApiInterface {

        // Since nothing is memoised, each call repeats the full Retrofit build, and callers
        // wanting one instance must keep the result.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(CardCollectionApiInterface::class.java)
    }

}
