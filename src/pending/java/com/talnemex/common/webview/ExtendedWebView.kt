/*
 * Wraps a single WebView in a FrameLayout and exposes page load, title, progress and error events
 * through listener lists. The WebView is created while the view is constructed; if creation
 * throws, it stays null and every method that touches it does nothing, or returns false or null.
 * The init block turns on JavaScript, disables the cache, lets media autoplay, sets the user agent
 * and installs the two client objects. Those clients store the latest title and progress and
 * forward each event through the matching notify method to every listener, in the order the
 * listeners were added. Visibility changes pause or resume the WebView.
 */
package com.talnemex.common.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

import com.talnemex.common.DrawableRes
import com.talnemex.common.TvApplication
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.DebugLog

import webutils.evaluateText

class ExtendedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Starts true, so the first change to VISIBLE calls onResume. Repeated calls with the same
     * hidden state are skipped.
     */
    private var paused: Boolean = true
    private val pageErrorListeners = ArrayList<OnPageErrorListener>()
    private val pageFinishedListeners = ArrayList<OnPageFinishedListener>()
    /**
     * The default returns false, so the WebView loads every URL itself until a callback is set.
     */
    private var shouldOverrideUrlLoadingCallback: ((String) -> Boolean) = { false }
    private val progressListeners = ArrayList<OnProgressListener>()
    private val titleListeners = ArrayList<OnTitleListener>()
    /**
     * Remembers the handler for each name, so registering the same object under the same name
     * again does not call the WebView a second time.
     */
    private val javascriptInterfaces = HashMap<String, Any>()
    private var clearHistoryOnFinish = false

    var pageTitle: String? = null
        private set
    var pageProgress: Int = 0
        private set

    /**
     * Declared before the init block, so the WebView already exists when the init block configures
     * it. It is null when the constructor threw.
     */
    private val webView: WebView? = createWebViewSafely(context)

    fun interface OnProgressListener {
        fun onProgress(progress: Int)
    }

    fun interface OnTitleListener {
        fun onTitle(title: String?)
    }

    fun interface OnPageFinishedListener {
        fun onPageFinished2(url: String)
    }

    fun interface OnPageErrorListener {
        fun onPageError()
    }

    init {
        webView?.apply {
            this@ExtendedWebView.addView(this)

            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.mediaPlaybackRequiresUserGesture = false
            // The user agent is replaced only when the builder returns a non-empty string;
            // otherwise the WebView keeps its default.
            TvApplication.instance.userAgent.build().let {
                if (!TextUtils.isEmpty(it)) {
                    settings.userAgentString = it
                }
            }

            webChromeClient = createWebChromeClient()
            webViewClient = createWebViewClient()
        }
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL is never overridden, so the WebView loads it.
                return url?.let { shouldOverrideUrlLoadingCallback.invoke(it) } ?: false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                notifyPageFinished(url)

                if (clearHistoryOnFinish) {
                    clearHistoryOnFinish = false
                    view.clearHistory()
                }
            }

            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)

                // Only timeouts and host lookup failures are reported to ConnectionManager. Every
                // error, including these, still reaches the page error listeners.
                if (errorCode in listOf(WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_HOST_LOOKUP)) {
                    ConnectionManager.onConnectionError()
                }

                notifyPageError(description)
            }

        }
    }

    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Kept so callers can read the current progress without registering a listener.
                pageProgress = newProgress
                notifyProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                pageTitle = title
                notifyTitleChanged(title)
            }

            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                DebugLog.d(this, "C: " + cm.message())
                // Returning true marks the message as handled, so it goes only to DebugLog.
                return true
            }

            /**
             * Draws the poster drawable into an ARGB_8888 bitmap at its intrinsic size. A missing
             * drawable, or any throwable, falls through to the default poster. For example, a
             * drawable with intrinsic size -1 makes createBitmap throw, and the throw is caught.
             */
            override fun getDefaultVideoPoster(): Bitmap? {
                return try {
                    val drawable = ContextCompat.getDrawable(context, DrawableRes.default_video_poster)
                    if (drawable != null) {
                        val bitmap: Bitmap = Bitmap.createBitmap(
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        drawable.setBounds(0, 0, canvas.width, canvas.height)
                        drawable.draw(canvas)
                        bitmap
                    } else {
                        null
                    }
                } catch (ignored: Throwable) {
                    null
                }
                    ?: super.getDefaultVideoPoster()
            }
        }
    }

    fun addTitleListener(titleListener: OnTitleListener) {
        titleListeners.add(titleListener)
    }

    fun addPageFinishedListener(listener: (String) -> Unit) {
        // Each call wraps the lambda in a new listener, so adding the same lambda twice makes it
        // run twice.
        pageFinishedListeners.add { listener(it) }
    }

    fun addPageErrorListener(listener: OnPageErrorListener) {
        pageErrorListeners.add(listener)
    }

    fun addProgressListener(listener: OnProgressListener) {
        progressListeners.add(listener)
    }

    fun setShouldOverrideUrlLoadingCallback(callback: (String) -> Boolean) {
        shouldOverrideUrlLoadingCallback = callback
    }

    /**
     * Null or empty input loads about:blank. Nothing is loaded when the WebView's current URL
     * already equals the target, so calling setUrl("x") twice in a row loads the page once.
     */
    fun setUrl(url: String?) {
        webView?.also {
            val loadUrl = if (url.isNullOrEmpty()) {
                "about:blank"
            } else {
                url
            }
            if (it.url != loadUrl) {
                DebugLog.e(this, "set new url:", loadUrl)
                it.loadUrl(loadUrl)
            }
        }
    }

    /**
     * Returns true only when the WebView had history and stepped back. Returns false when there is
     * no WebView.
     */
    fun goBack(): Boolean {
        return webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                true
            } else {
                false
            }
        } ?: false
    }

    /**
     * Any visibility other than VISIBLE, either INVISIBLE or GONE, counts as hidden.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        val hidden = visibility != View.VISIBLE
        if (paused != hidden) {
            DebugLog.d(this, "onVisibilityChanged(hide = $hidden)")
            webView?.let {
                if (hidden) it.onPause()
                else it.onResume()
            }
            paused = hidden
        }
    }

    /**
     * The description is only logged; listeners are told only that an error happened.
     */
    fun notifyPageError(description: String?) {
        DebugLog.e(this, "page error:", description)
        for (listener in pageErrorListeners) {
            listener.onPageError()
        }
    }

    fun notifyPageFinished(url: String) {
        DebugLog.e(this, "page finished:", url)
        for (listener in pageFinishedListeners) {
            listener.onPageFinished2(url)
        }
    }

    fun notifyProgressChanged(newProgress: Int) {
        DebugLog.e(this, "progressView changed:", newProgress)
        for (listener in progressListeners) {
            listener.onProgress(newProgress)
        }
    }

    fun notifyTitleChanged(title: String?) {
        DebugLog.e(this, "title changed:", title)
        for (listener in titleListeners) listener.onTitle(title)
    }

    /**
     * The script goes through loadUrl, so it must be in a form loadUrl accepts.
     */
    fun runScript(script: String) {
        DebugLog.e(this, "runScript:", script)
        webView?.loadUrl(script)
    }

    companion object {
        /**
         * Any Exception from the WebView constructor is logged and turned into null, which leaves
         * the rest of the class in its no-op mode.
         */
        private fun createWebViewSafely(context: Context): WebView? {
            return try {
                WebView(context)
            } catch (e: Exception) {
                DebugLog.logException(context, e)
                null
            }
        }
    }

    fun addJavascriptInterface(interfaceHandler: Any, name: String) {
        webView?.let {
            // Compares by identity, so a different object under an existing name replaces the old
            // one.
            if (javascriptInterfaces[name] !== interfaceHandler) {
                javascriptInterfaces[name] = interfaceHandler
                it.addJavascriptInterface(interfaceHandler, name)
            }
        }
    }

    /**
     * Returns null when there is no WebView and Unit once the text has been passed to
     * evaluateText, so callers can tell whether anything ran.
     */
    fun evaluateScript(text: String): Unit? {
        return webView?.let {
            it.evaluateText(text)
            Unit
        }
    }
}
