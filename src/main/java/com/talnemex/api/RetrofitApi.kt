package com.talnemex.api

import by.a1.common.api.json.GSON
import by.a1.common.features.main.ServerUrlRepository
import by.a1.common.api.response.OneItemResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

/** Gives the Retrofit proxy of one of the older generation's REST interfaces. */
interface ApiCreator<T> {
    fun create(): T
}

/**
 * Builds the proxy on the first [create] and returns that same instance afterwards: the server's
 * JSON read by the app's Gson, rx answers subscribed on the io scheduler. A blank [baseUrl] (the
 * older ServerUrl preference, which the app no longer writes) is the app's server address.
 */
class RetrofitApi<T>(
    private val baseUrl: String,
    private val client: OkHttpClient,
    private val restInterface: Class<T>
) : ApiCreator<T> {

    private val rest: T by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl.ifBlank { KTP.openRootScope().getInstance(ServerUrlRepository::class.java).currentUrl })
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(restInterface)
    }

    override fun create(): T = rest
}

/** A response whose data the server left out. */
internal fun OneItemResponse<*>.invalidData(): Boolean = data == null

/** Fails with the error that [error] gives for an item; the others pass on. */
internal fun <T> Observable<T>.errorWhen(error: (T) -> Throwable?): Observable<T> =
    map { item -> error(item)?.let { throw it } ?: item }
