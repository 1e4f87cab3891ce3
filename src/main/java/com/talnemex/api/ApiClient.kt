package com.talnemex.api

import okhttp3.OkHttpClient
import toothpick.ktp.KTP

/**
 * The older generation's HTTP clients: the app's own OkHttp clients (bound by name in the
 * network module), so requests carry its headers, token and cache.
 */
object ApiClient {

    /** Signs each request with the user's token. */
    @JvmStatic
    @get:JvmName("tokenClient")
    val tokenClient: OkHttpClient
        get() = client("AUTH")

    /** As [tokenClient], answering from the HTTP cache where the server allows it. */
    @JvmStatic
    @get:JvmName("tokenClientWithCache")
    val tokenClientWithCache: OkHttpClient
        get() = client("AUTH_CACHE")

    /** Sends no user token. */
    @JvmStatic
    @get:JvmName("noAuthTokenClient")
    val noAuthTokenClient: OkHttpClient
        get() = client("NO_AUTH")

    @JvmStatic
    fun getTokenClient() = tokenClient

    @JvmStatic
    fun getNoCacheClient() = noAuthTokenClient

    @JvmStatic
    fun getTokenAuthenticator() = TokenAuthenticator

    private fun client(name: String): OkHttpClient =
        KTP.openRootScope().getInstance(OkHttpClient::class.java, name)
}
