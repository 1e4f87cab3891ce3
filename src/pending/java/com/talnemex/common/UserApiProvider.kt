/*
 * Builds a Retrofit implementation of UserApiInterface on each invoke, visible only in this
 * module, using ApiClient.tokenClient and the shared GSON converter for JSON.
 */
package com.talnemex.common

import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.json.GSON
import com.talnemex.common.users.UserApiInterface
import config.ServerUrlHolder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provider of UserApiInterface
 */
internal object UserApiProvider : () -> UserApiInterface {
    override fun invoke(): UserApiInterface {
        val baseUrl = ServerUrlHolder.lazyBaseUrl().value
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.tokenClient)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .build()
            .create(UserApiInterface::class.java)
    }
}
