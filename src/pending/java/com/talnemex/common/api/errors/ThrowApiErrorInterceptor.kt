/*
 * An OkHttp interceptor that throws an ApiError for every response with status 400 or above, so
 * callers see failed calls as exceptions rather than as responses.
 */
package com.talnemex.common.api.errors

import com.talnemex.common.api.json.GSON
import com.talnemex.common.api.response.BaseServerResponse
import okhttp3.Interceptor
import okhttp3.Response

object ThrowApiErrorInterceptor : Interceptor {

    private val gson = GSON

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() >= 400) throw parse(response)
        else return response
    }

    fun parse(response: Response): ApiError {
        // Failures in reading the body or parsing the JSON are swallowed. The error then keeps
        // only its status and URL, with null errors, popup and message.
        val result = runCatching {
            response.body()?.charStream()?.use {
                gson.fromJson(it, BaseServerResponse::class.java)
            }
        }.getOrNull()

        // messageText is the title of the first server error, if there is one.
        return ApiError(
            origin = null,
            status = response.code(),
            errors = result?.errorsSet,
            popup = result?.meta?.popup,
            messageText = result?.errors?.firstOrNull()?.title,
            url = response.request().url().toString()
        )
    }
}
