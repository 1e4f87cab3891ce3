/*
 * Acts as a factory for VoteApiInterface, building Retrofit on every call with the current server
 * URL, ApiClient.tokenClient and GSON-based conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.votes.VoteApiInterface
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ServerUrlHolder

private object VoteApiProvider : () -> VoteApiInterface {
    override fun invoke(): VoteApiInterface {

        // The URL is looked up at invocation, so each returned interface is bound to the server
        // current then.
        return Retrofit.Builder()
            .baseUrl(ServerUrlHolder.currentUrl().value)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(VoteApiInterface::class.java)
    }

}
