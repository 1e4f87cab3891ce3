/*
 * Wraps an Android WebView in a FrameLayout, configures its settings and fans its client callbacks
 * out to registered listeners. Creating the WebView may fail, leaving the inner view null;
 * operations that touch it are then skipped or return false. The Chrome client stores title and
 * progress in pageTitle and pageProgress before notifying listeners. The WebView client sends URL
 * overrides to a replaceable callback, reports errors and completes the history clear started by
 * clearHistory. Visibility changes pause or resume the WebView.
 */
package by.a1.common.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.deviceutils.UserAgent
import by.a1.commonUtils.html.showTextAsHtml
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.LogTv

class ExtendedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null when the WebView constructor throws (logged in safeCreateWebView); every use below
     * checks for this.
     */
    private val webView = safeCreateWebView(context)
    /**
     * Remembers the handler bound to each name so setJavaScriptInterface can skip re-adding the
     * same object.
     */
    private val javaScriptInterfaces = HashMap<String, Any>()
    private val onPageFinishedListeners = ArrayList<OnPageFinishedListener>()
    private val onPageErrorListeners = ArrayList<OnPageErrorListener>()
    private val onProgressChangedListeners = ArrayList<OnProgressChangedListener>()
    private val onTitleChangedListeners = ArrayList<OnTitleChangedListener>()

    /**
     * Starts true, so the first report of VISIBLE calls onResume; after that, only real
     * transitions call pause or resume.
     */
    private var wasHidden = true
    /**
     * Set by clearHistory and consumed by the next onPageFinished, which then wipes the back stack
     * once about:blank has loaded.
     */
    private var clearHistoryOnPageFinished = false

    var pageProgress: Int = 0
        private set

    var pageTitle: String? = null
        private set

    /**
     * By default nothing is overridden, so the WebView loads every URL itself until a callback is
     * set.
     */
    private var shouldOverrideUrlLoadingCallback: (url: String) -> Boolean = { _ -> false }

    init {
        if (webView != null) {
            addView(webView)
            with(webView.settings) {
                javaScriptEnabled = true
                // LOAD_NO_CACHE makes each load go to the network instead of using cached
                // responses.
                cacheMode = WebSettings.LOAD_NO_CACHE
                mediaPlaybackRequiresUserGesture = false
                val overrideUserAgent =
                    UserAgent.getUserAgent(TvApplication.instance).asciiUserAgent
                // Only a non-empty user agent replaces the WebView default one.
                if (!overrideUserAgent.isNullOrEmpty()) {
                    userAgentString = overrideUserAgent
                }
            }

            webView.webChromeClient = createChromeClient()
            webView.webViewClient = clientWebClient()
        }
    }

    /**
     * Loads about:blank and defers the real history clear to onPageFinished, so the clear runs
     * after the blank page is loaded rather than while the previous page is still current.
     */
    fun clearHistory() {
        if (webView != null) {
            clearHistoryOnPageFinished = true
            webView.loadUrl("about:blank")
        }
    }

    /**
     * Called from the WebViewClient; listeners run in registration order.
     */
    fun notifyOnPageFinished(url: String) {
        LogTv.d(this, "page finished:", url)
        onPageFinishedListeners.forEach { it.onPageFinished(url) }
    }

    /**
     * The description is only logged; listeners get no details about the error.
     */
    fun notifyOnPageError(description: String?) {
        LogTv.d(this, "page error:", description)
        onPageErrorListeners.forEach { it.onPageError() }
    }

    fun notifyTitleChanged(title: String?) {
        LogTv.d(this, "title changed:", title)
        onTitleChangedListeners.forEach { it.onTitleChangedListener(title) }
    }

    fun notifyProgressChanged(progress: Int) {
        LogTv.d(this, "progressView changed:", progress)
        onProgressChangedListeners.forEach { it.onProgressChanged(progress) }
    }

    /**
     * Null or empty becomes about:blank; for example, setUrl(null) loads about:blank. A URL equal
     * to the current one is not reloaded.
     */
    fun setUrl(url: String?) {
        if (webView != null) {
            val normalUrl = if (url.isNullOrEmpty()) "about:blank" else url
            if (webView.url != normalUrl) {
                LogTv.d(this, "set new url:", normalUrl)
                webView.loadUrl(normalUrl)
            }
        }
    }

    /**
     * Returns null when there is no WebView.
     */
    fun setText(text: String) = webView?.showTextAsHtml(text)

    /**
     * The string goes to loadUrl, so it must be something loadUrl can run, such as a javascript:
     * URL.
     */
    fun runScript(script: String) {
        LogTv.d(this, "runScript:", script)
        webView?.loadUrl(script)
    }

    fun setShouldOverrideUrlLoadingCallback(callback: (url: String) -> Boolean) {
        shouldOverrideUrlLoadingCallback = callback
    }

    /**
     * Registers again only when the name is new or is bound to a different object (compared by
     * identity), so repeated calls with the same handler do nothing.
     */
    fun setJavaScriptInterface(handler: Any, name: String) {
        if (webView != null) {
            val existing = javaScriptInterfaces[name]
            if (existing == null || existing !== handler) {
                javaScriptInterfaces[name] = handler
                webView.addJavascriptInterface(handler, name)
            }
        }
    }

    /**
     * Returns false when there is no WebView or no back history, so callers can fall back to their
     * own back handling.
     */
    fun goBackIfCan(): Boolean {
        return if (webView?.canGoBack() == true) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    // Private
    private fun safeCreateWebView(context: Context): WebView? =
        try {
            WebView(context)
        } catch (exception: Exception) {
            LogTv.e(context, exception)
            null
        }

    private fun createChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                pageTitle = title
                notifyTitleChanged(title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                pageProgress = newProgress
                notifyProgressChanged(newProgress)
            }

            /**
             * Console messages are logged with a C: prefix and reported as handled by returning
             * true.
             */
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                LogTv.d(this, "C: " + cm.message())
                return true
            }

            /**
             * Renders ic_video_poster into a bitmap at its intrinsic size. If the drawable is
             * missing, or has no intrinsic size so createBitmap throws, runCatching yields null
             * and the default poster is used.
             */
            override fun getDefaultVideoPoster(): Bitmap? {
                val result = runCatching {
                    ContextCompat.getDrawable(context, R.drawable.ic_video_poster)?.let { drawable ->
                        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        drawable.setBounds(0, 0, canvas.width, canvas.height)
                        drawable.draw(canvas)
                        return@let bitmap
                    }
                }.getOrNull()
                return result ?: super.getDefaultVideoPoster()
            }
        }
    }

    private fun clientWebClient(): WebViewClient {
        return object : WebViewClient() {

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null URL is never overridden.
                return if (url != null) shouldOverrideUrlLoadingCallback(url) else false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Listeners are notified before the pending history clear runs.
                notifyOnPageFinished(url)
                if (clearHistoryOnPageFinished) {
                    clearHistoryOnPageFinished = false
                    view.clearHistory()
                }
            }

            override fun onReceivedError(webView: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
                // Host lookup and timeout errors are reported to ConnectionManager as lost
                // connectivity; every error, including these, still reaches the page error
                // listeners.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT)
                    ConnectionManager.noConnectionDetected()
                notifyOnPageError(description)
            }

        }
    }

    companion object {

        const val JS_INTERFACE_ID = "WebViewIface"

    }

    interface OnProgressChangedListener {

        fun onProgressChanged(progress: Int)

    }

    interface OnTitleChangedListener {

        fun onTitleChangedListener(title: String?)

    }

    interface OnPageFinishedListener {

        fun onPageFinished(url: String)

    }

    fun interface OnPageErrorListener {

        fun onPageError()

    }

    /**
     * Only a change between visible and not visible triggers pause or resume; INVISIBLE and GONE
     * both count as hidden.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        val hidden = visibility != View.VISIBLE
        if (wasHidden != hidden) {
            LogTv.d(this, "onVisibilityChanged(hide = $hidden)")
            with(webView) {
                if (hidden) {
                    webView?.onPause()
                } else {
                    webView?.onResume()
                }
            }
            wasHidden = hidden
        }
    }

    /**
     * Listener lists allow duplicates: adding the same listener twice makes it fire twice, and
     * each remove drops one occurrence.
     */
    fun addOnPageFinishedListener(listener: OnPageFinishedListener) {
        onPageFinishedListeners.add(listener)
    }

    fun removeOnPageFinishedListener(listener: OnPageFinishedListener) {
        onPageFinishedListeners.remove(listener)
    }

    fun addOnProgressChangedListener(listener: OnProgressChangedListener) {
        onProgressChangedListeners.add(listener)
    }

    fun removeOnProgressChangedListener(listener: OnProgressChangedListener) {
        onProgressChangedListeners.remove(listener)
    }

    fun addOnTitleChangedListener(listener: OnTitleChangedListener) {
        onTitleChangedListeners.add(listener)
    }

    fun removeOnTitleChangedListener(listener: OnTitleChangedListener) {
        onTitleChangedListeners.remove(listener)
    }

    fun addOnPageErrorListener(listener: OnPageErrorListener) {
        onPageErrorListeners.add(listener)
    }

    fun removeOnPageErrorListener(listener: OnPageErrorListener) {
        onPageErrorListeners.remove(listener)
    }

    /**
     * Wraps the lambda in a new listener object that is not returned, so it cannot be removed
     * later; the progress and title overloads below behave the same way.
     */
    fun addOnPageFinishedListener(callback: (URL: String) -> Unit) {
        addOnPageFinishedListener(object: OnPageFinishedListener {
            override fun onPageFinished(url: String) {
                callback.invoke(url)
            }
        })
    }

    fun addOnProgressChangedListener(callback: (progress: Int) -> Unit) {
        addOnProgressChangedListener(object : OnProgressChangedListener {
            override fun onProgressChanged(progress: Int) = callback(progress)
        })
    }

    fun addOnTitleChangedListener(callback: (title: String?) -> Unit) {
        addOnTitleChangedListener(object : OnTitleChangedListener {
            override fun onTitleChangedListener(title: String?) = callback(title)
        })
    }

}
