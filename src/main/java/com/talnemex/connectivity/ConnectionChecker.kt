/*
 * Probes reachability on the IO dispatcher with an HTTP request to a URL built from two string
 * resources. checkConnectivity passes each attempt to retryDelayedWhileCondition with a retry
 * count, a delay and a not-in-background condition. Every attempt is capped by a coroutine timeout
 * and makes a blocking call. A timeout, an exception or a missing result all end as false. The
 * lazy client is shared by every call. The URL is read from ApplicationBase resources when the
 * object is initialized, so the application instance must exist by then.
 */
package com.talnemex.connectivity

import by.a1.libConnectionManager.R
import com.talnemex.kotlin.extensions.coroutine.retryDelayedWhileCondition
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libokhttp.OkHttp
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal object ConnectionChecker {
    private val httpClient: OkHttpClient by lazy {
        OkHttp.createDefaultClient()
    }

    /**
     * Checks the current connectivity state by performing a request to [connectivityCheckUrl],
     * retrying while the app is not in background.
     *
     * @return true if the request completed without an I/O error, false otherwise
     */
    suspend fun checkConnectivity(lastConnectionState: ConnectionStatus): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext runCatching {
                retryDelayedWhileCondition(
                    MAX_RETRIES,
                    CONNECTIVITY_CHECK_INTERVAL_MS,
                    { !isInBackground() }
                ) {
                    withTimeoutOrNull(DEFAULT_CONNECTION_TIMEOUT_MS) {
                        makeConnectivityRequestAndCheckStatus(lastConnectionState)
                    }
                }
            }.getOrNull() ?: false
        }
    }

    /**
     * Makes a request to the [connectivityCheckUrl] and returns true if the request succeeded, false otherwise
     */
    private fun makeConnectivityRequestAndCheckStatus(status: ConnectionStatus): Boolean {
        Log.d(TAG, "ConnCheck: Start connectivity check for status $status")
        // Only an IOException counts as failure. Any HTTP response, including an error status,
        // returns true, and the passed status is used only for logging.
        return try {
            // Closing the response releases its connection back to the client.
            makeConnectivityCheckRequest(DEFAULT_CONNECTION_TIMEOUT_MS).close()
            Log.d(TAG, "ConnCheck: return status $status")
            true
        } catch (e: IOException) {
            Log.logError(TAG, e) { "ConnCheck: return error" }
            false
        }
    }

    private fun makeConnectivityCheckRequest(timeoutMs: Long): Response {
        return Request.Builder().url(connectivityCheckUrl).tag(CONNECTIVITY_REQUEST_TAG)
            .build().run {
                // newBuilder reuses the shared client's pool and dispatcher and overrides only the
                // connect timeout for this call.
                httpClient.newBuilder().connectTimeout(timeoutMs, TimeUnit.MILLISECONDS).build()
                    .newCall(this).execute()
            }
    }

    private fun isInBackground(): Boolean {
        return ForegroundBackgroundSwitchHandler.isInBackground()
    }

    private val connectivityCheckUrl: String = with(ApplicationBase.instance.resources) {
        getString(R.string.connectivity_check_url_host) + getString(R.string.connectivity_check_url_path)
    }

    private const val MAX_RETRIES = 3

    private const val CONNECTIVITY_CHECK_INTERVAL_MS: Long = 3_000L
    private const val DEFAULT_CONNECTION_TIMEOUT_MS: Long = 10_000L

    private const val CONNECTIVITY_REQUEST_TAG = "connectivity_request_tag"

    private const val TAG = "MyConnectionChecker"
}
