/*
 * Turns HTTP error responses into thrown ApiError values inside the OkHttp chain. intercept passes
 * the request on unchanged and, for any status of 400 or more, builds an error with parse, reading
 * the body as BaseServerResponse through the shared ApiUtils.GSON. Responses below 400 are
 * returned as they came.
 */
package com.talnemex.api

import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

object ThrowApiErrorInterceptor : Interceptor {

    private val gson = ApiUtils.GSON

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() >= 400) {
            parse(response)?.let { throw it }
        }
        return response
    }

    fun parse(response: Response): ApiError? {
        // A missing or unreadable body leaves the error without server details
        val parsed = try {
            response.body()?.charStream()?.use { gson.fromJson(it, BaseServerResponse::class.java) }
        } catch (e: Throwable) {
            null
        }
        val code = response.code()
        val errors = parsed?.errorsSet
        val popup = parsed?.meta?.popup
        val errorMessage = parsed?.errors?.firstOrNull()?.title
        val requestUrl = response.request().url().toString()
        // The error always carries the status code and request URL, even when the body gave
        // nothing, e.g. a 503 with an empty body still yields code 503.
        return ApiError(null, code, errors, popup, errorMessage, requestUrl)
    }
}
