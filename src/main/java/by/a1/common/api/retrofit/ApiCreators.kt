/*
 * Builds a Retrofit implementation of interface T for the base URL and client, converting JSON
 * with the shared GSON instance.
 */
package by.a1.common.api.retrofit

import by.a1.common.api.json.GSON
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

inline fun <reified T> createCoroutineApi(
    serverUrl: String,
    client: OkHttpClient,
): T =
    Retrofit.Builder()
        .baseUrl(serverUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(GSON))
        .build()
        .create(T::class.java)
