/*
 * Creates a Retrofit implementation of interface T for serverUrl, sending requests through the
 * given OkHttp client and parsing JSON with GSON.
 */
package com.talnemex.common.api.retrofit

import com.talnemex.common.api.json.GSON
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

inline fun <reified T> createCoroutineApi(serverUrl: String, client: OkHttpClient): T {
    return Retrofit.Builder()
        .baseUrl(serverUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .build()
        .create(T::class.java)
}
