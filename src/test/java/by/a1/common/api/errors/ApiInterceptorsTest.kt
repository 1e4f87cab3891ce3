package by.a1.common.api.errors

import by.a1.common.api.offline.OfflineInterceptor
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The interceptors in ApiClient's order: a request that the app cancels (a newer one replaced it) fails as cancelled
 * and leaves its endpoint open, so the request that replaced it is answered.
 */
@RunWith(RobolectricTestRunner::class)
class ApiInterceptorsTest {

    @Test
    fun aCanceledRequestLeavesItsEndpointOpen() {
        var cancel = true
        val network = Interceptor { chain ->
            if (cancel) {
                // an Rx unsubscription cancels the call and interrupts its thread
                Thread.currentThread().interrupt()
                throw IOException("Canceled")
            }
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }
        val client = OkHttpClient.Builder()
            .addInterceptor(CircuitBreakerInterceptor())
            .addInterceptor(ThrowApiErrorInterceptor())
            .addInterceptor(OfflineInterceptor)
            .addInterceptor(network)
            .build()
        val request = Request.Builder().url("http://127.0.0.1:18080/v1/subscriptions.json").build()
        assertThrows(CanceledException::class.java) { client.newCall(request).execute() }
        Thread.interrupted()
        cancel = false
        assertEquals(200, client.newCall(request).execute().code)
    }
}
