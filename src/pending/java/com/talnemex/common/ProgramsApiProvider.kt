/*
 * Builds a Retrofit implementation of ProgramsApiInterface on each invoke, with
 * ApiClient.noAuthTokenClient as the client and the shared GSON instance for conversion.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.content.programs.ProgramsApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of ProgramsApiInterface
 */
object ProgramsApiProvider : () -> ProgramsApiInterface {
    override fun invoke(): ProgramsApiInterface {
        // The URL comes from ServerUrlHolder on every call, so a failure there propagates out of
        // invoke before Retrofit is built.
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.noAuthTokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(ProgramsApiInterface::class.java)
    }
}
