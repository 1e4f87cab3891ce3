/*
 * OkHttp interceptor that answers matching requests with a synthetic JSON error while a fault is
 * set, without reaching the network. Requests that don't match pass through unchanged. The fault
 * lives in one volatile field that setFault writes and intercept reads once per request, so a
 * change affects only later requests. Matching checks the path substring first, then the method
 * set, then a percentage roll.
 */
package by.a1.common.cleanarchitecture.network.debug

import io.sentry.android.core.SentryLogcatAdapter
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody

object HttpFaultInjector : Interceptor {
    private const val TAG = "HttpFaultInjector"

    /**
     * Volatile so that a fault set on one thread is seen by interceptors running on other threads.
     */
    @Volatile
    private var currentFault: Fault? = null

    /**
     * An empty pathContains or an empty methods set matches everything. percent is the chance out
     * of 100 that a matching request is faulted.
     */
    data class Fault(
        val code: Int,
        val pathContains: String,
        val percent: Int,
        val methods: Set<String>
    )

    fun setFault(fault: Fault?) {
        currentFault = fault
        SentryLogcatAdapter.w(TAG, "fault = ${fault ?: "off"}")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The field is read once so that a concurrent setFault can't swap the fault between
        // matching and building the response.
        val fault = currentFault
            ?.takeIf { matches(it, request.url.encodedPath, request.method) }
        if (fault != null) {
            SentryLogcatAdapter.w(
                TAG,
                "INJECT ${fault.code} <- ${request.method} ${request.url.encodedPath}"
            )
            // chain.proceed is never called on this path, so no network request is made. The
            // response carries the original request.
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(fault.code)
                .message("Injected fault")
                .body(createFaultBody(fault.code))
                .build()
        }

        return chain.proceed(request)
    }

    private fun createFaultBody(code: Int): ResponseBody = """
        {
          "meta": {},
          "errors": [
            {
              "id": "injected_fault",
              "object": "error",
              "code": "$code",
              "title": "Injected fault $code",
              "fallback_message": "Injected fault $code"
            }
          ]
        }
    """.trimIndent().toResponseBody("application/json".toMediaType())

    private fun matches(fault: Fault, encodedPath: String, method: String): Boolean {
        // This is a case-insensitive substring check, so "auth" matches "/api/Auth/login".
        if (fault.pathContains.isNotEmpty() && !encodedPath.contains(fault.pathContains, ignoreCase = true)) {
            return false
        }
        // The method check is exact and case-sensitive. The debug receiver uppercases the names it
        // parses.
        if (fault.methods.isNotEmpty() && !fault.methods.contains(method)) {
            return false
        }
        // A percent of 100 or more always matches. A percent of 30 matches when nextInt(100)
        // returns 0 to 29, about 30% of requests. A percent of 0 or below never matches.
        return fault.percent >= 100 || Random.nextInt(100) < fault.percent
    }
}
