/*
 * Finds the device's browser user agent once, caches it for the process and also keeps an
 * ASCII-only copy. Creation tries WebSettings.getDefaultUserAgent, then a temporary WebView read
 * within a one-second timeout, then the http.agent system property. Any step that throws or yields
 * null or empty passes on to the next, and if all fail the agent is the empty string.
 */
package by.a1.deviceutils

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.talnemex.utils.LogTv
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class UserAgent private constructor(val userAgent: String) {
    /**
     * The ASCII copy is computed once, at construction, from userAgent.
     */
    val asciiUserAgent = toAsciiString(userAgent)

    override fun toString(): String {
        return "UserAgent [mUserAgent=$userAgent]"
    }

    companion object {
        private const val TIMEOUT_SECONDS = 1L
        private fun toAsciiString(utf8string: String): String {
            // The string is encoded as UTF-8 and then decoded as US-ASCII. Each non-ASCII byte
            // becomes '?', so the result is pure ASCII.
            val bytes = try {
                utf8string.toByteArray(charset = Charset.forName("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                    LogTv.errorThrowable("UserAgent", e)
                    null
                }
            return try {
                // For example, "é" is two UTF-8 bytes, both above 0x7F, so it decodes to "??", one
                // '?' per byte.
                String(bytes!!, Charset.forName("US-ASCII")).replace('\uFFFD', '?')
            } catch (e: UnsupportedEncodingException) {
                    String(bytes!!, charset = Charsets.UTF_8)
                }
        }

        @Volatile
        private var instance: UserAgent? = null
        fun getUserAgent(context: Context): UserAgent {
            // The read and the write are not under one lock, so concurrent first calls may each
            // build an agent; the one assigned last stays cached.
            return instance ?: createUserAgent(context).also { instance = it }
        }

        private fun createUserAgent(context: Context): UserAgent {
            // The WebView-based lookups run only if CookieManager.getInstance() succeeds. If it
            // throws, they are skipped and only http.agent is tried.
            val cookiesEnabled = try {
                CookieManager.getInstance()
                true
            } catch (e: Exception) {
                false
            }
            var userAgent = if (cookiesEnabled) {
                val getterUA = try {
                    // Get device user agent
                    WebSettings.getDefaultUserAgent(context)
                } catch (t: Throwable) {
                    LogTv.errorThrowable("getDefaultUserAgent", t)
                    null
                }
                if (getterUA.isNullOrEmpty()) {
                    try {
                        getUserAgentFromWebView(context)
                    } catch (t: Throwable) {
                        LogTv.errorThrowable("getUserAgentFromWebView", t)
                        null
                    }
                } else {
                    getterUA
                }
            } else {
                null
            }
            userAgent = if (userAgent.isNullOrEmpty()) {
                try {
                    System.getProperty("http.agent")
                } catch (t: Throwable) {
                    LogTv.errorThrowable("System.getProperty", t)
                    null
                }
            } else {
                userAgent
            }
            return UserAgent(if (userAgent.isNullOrEmpty()) "" else userAgent)
        }

        private fun getUserAgentFromWebView(context: Context): String {
            // Blocks the calling thread for up to TIMEOUT_SECONDS. On expiry withTimeout throws,
            // and createUserAgent catches that and turns it into null.
            return runBlocking {
                withTimeout(TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS)) {
                    getUserAgentFlowFromWebView(context).first()
                }
            }
        }

        private fun getUserAgentFlowFromWebView(context: Context): Flow<String> {
            return flow {
                val webView = WebView(context)
                val agent = webView.settings.userAgentString
                // The WebView is used only to read its settings and is destroyed before the value
                // is emitted.
                webView.destroy()
                emit(
                    if (agent.isNullOrEmpty()) {
                        ""
                    } else {
                        agent
                    }
                )
            }.catch {
                // A failure inside the flow emits "" instead of throwing. createUserAgent treats
                // "" as empty and so falls through to http.agent.
                emit("")
            }
        }
    }
}
