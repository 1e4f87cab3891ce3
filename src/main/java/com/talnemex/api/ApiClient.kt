package com.talnemex.api

import okhttp3.OkHttpClient

/**
 * The older generation's name of by.a1's [by.a1.common.api.ApiClient]: the same clients, with the
 * getters its older callers call.
 */
object ApiClient {

    /** Signs each request with the user's token. */
    @JvmStatic
    @get:JvmName("tokenClient")
    val tokenClient: OkHttpClient
        get() = by.a1.common.api.ApiClient.tokenClient

    /** As [tokenClient], answering from the HTTP cache where the server allows it. */
    @JvmStatic
    @get:JvmName("tokenClientWithCache")
    val tokenClientWithCache: OkHttpClient
        get() = by.a1.common.api.ApiClient.tokenClientWithCache

    /** Sends no user token. */
    @JvmStatic
    @get:JvmName("noAuthTokenClient")
    val noAuthTokenClient: OkHttpClient
        get() = by.a1.common.api.ApiClient.noAuthTokenClient

    @JvmStatic
    fun getTokenClient() = tokenClient

    @JvmStatic
    fun getNoCacheClient() = noAuthTokenClient

    @JvmStatic
    fun getTokenAuthenticator() = TokenAuthenticator
}
