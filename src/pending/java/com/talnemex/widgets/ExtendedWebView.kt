/*
 * Hosts one WebView inside a FrameLayout, configures it once at construction and passes its chrome
 * and client callbacks on to lists of listeners. If the WebView cannot be created it stays null,
 * and the methods that use it then do nothing (goBackIfCan returns false). Title and progress
 * events first update pageTitle and pageProgress and then notify listeners. Page-finished and
 * error events go straight to listeners, and timeout or host-lookup errors also report offline
 * mode. URL interception goes to a callback that can be replaced.
 */
package com.talnemex.widgets

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.talnemex.app.TvApplication
import com.talnemex.utils.LogTv
import com.talnemex.utils.OfflineModeManager

class ExtendedWebView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
 companion object {
  /**
   * Catches any exception from the WebView constructor, logs it and returns null, so callers must
   * null-check the result.
   */
  private fun safeCreateWebView(context: Context): WebView? {
   var webView: WebView? = null
   try {
    webView = WebView(context)
   } catch (e: Exception) {
    LogTv.e(context, e)
   }

   return webView
  }
 }

 constructor(context: Context) : this(context, null, 0)

 constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

 /**
  * Kotlin runs initializers and init blocks in declaration order, so this field and the listener
  * lists are set before the init block adds the view and attaches the clients.
  */
 private val webView = safeCreateWebView(context)

 /**
  * The listener lists allow duplicates, so a listener added twice is notified twice per event.
  */
 private val onPageFinishedListeners = ArrayList<OnPageFinishedListener>()

 private val onPageErrorListeners = ArrayList<OnPageErrorListener>()

 private val onProgressChangedListeners = ArrayList<OnProgressChangedListener>()

 private val onTitleChangedListeners = ArrayList<OnTitleChangedListener>()

 var pageProgress: Int = 0
  private set

 var pageTitle: String? = null
  private set

 /**
  * The default returns false, so the WebView loads every URL itself until a callback is set.
  */
 private var shouldOverrideUrlLoadingCallback: (url: String) -> Boolean = { false }

 /**
  * Remembers the handler bound to each name so the same instance is not registered again.
  */
 private val javaScriptInterfaces = HashMap<String, Any>()

 init {
  if (webView != null) {
   addView(webView)

   webView.settings.javaScriptEnabled = true
   // LOAD_NO_CACHE makes every load ignore the HTTP cache.
   webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
   // The setter exists only from API 17, so older devices keep their default gesture requirement.
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    webView.settings.mediaPlaybackRequiresUserGesture = false
   }

   val userAgent = TvApplication.getInstance().userAgent.encoded
   // The WebView's default user agent is kept when the application supplies an empty one.
   if (!TextUtils.isEmpty(userAgent)) {
    webView.settings.userAgentString = userAgent
   }

   webView.webChromeClient = createChromeClient()
   webView.webViewClient = clientWebClient()
  }
 }

 private fun createChromeClient(): WebChromeClient {
  return object : WebChromeClient() {
   override fun onReceivedTitle(view: WebView?, title: String?) {
    super.onReceivedTitle(view, title)
    // The state is updated before listeners run, so a listener that reads pageTitle sees the new
    // value.
    pageTitle = title

    notifyTitleChanged(title)
   }

   override fun onProgressChanged(view: WebView?, newProgress: Int) {
    super.onProgressChanged(view, newProgress)
    pageProgress = newProgress

    notifyProgressChanged(newProgress)
   }

   override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
    LogTv.d(this, "C: " + cm.message())
    // Returning true marks the message as handled, so it only reaches the log, with a "C: "
    // prefix.
    return true
   }
  }
 }

 private fun clientWebClient(): WebViewClient {
  return object : WebViewClient() {
   override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
    // A null URL is never intercepted.
    return if (url != null) shouldOverrideUrlLoadingCallback.invoke(url) else false
   }

   override fun onPageFinished(view: WebView, url: String) {
    super.onPageFinished(view, url)
    notifyOnPageFinished(url)
   }

   override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
    super.onReceivedError(view, errorCode, description, failingUrl)
    // Only these two codes count as offline. Every error, including these two, still reaches the
    // page-error listeners.
    if (listOf(WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_HOST_LOOKUP).contains(errorCode)) {
     OfflineModeManager.onOfflineDetected()
    }
    notifyOnPageError(description)
   }
  }
 }

 fun notifyOnPageFinished(url: String) {
  LogTv.d(this, "page finished:", url)
  onPageFinishedListeners.forEach { it.onPageFinished(url) }
 }

 fun notifyOnPageError(description: String?) {
  LogTv.d(this, "page error:", description)
  // The description is only logged, and listeners receive no arguments.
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

 fun setUrl(url: String?) {
  LogTv.d(this, "set url:", url)
  if (webView != null) {
   if (!TextUtils.equals(webView.url, url)) {
    if (url == null || url.isEmpty()) {
     webView.loadUrl("about:blank")
    } else {
     webView.loadUrl(url)
    }
   }
  }
 }

 fun runScript(script: String) {
  LogTv.d(this, "runScript:", script)
  if (webView != null) {
   // loadUrl runs the script only if it is written as a javascript: URL.
   webView.loadUrl(script)
  }
 }

 fun setShouldOverrideUrlLoadingCallback(callback: (url: String) -> Boolean) {
  this.shouldOverrideUrlLoadingCallback = callback
 }

 fun setJavaScriptInterface(handler: Any, name: String) {
  if (webView != null) {
   // The !== check compares identity, so an equal but different handler object under the same name
   // is registered again and replaces the stored one.
   if (javaScriptInterfaces[name] == null || javaScriptInterfaces[name] !== handler) {
    javaScriptInterfaces[name] = handler
    webView.addJavascriptInterface(handler, name)
   }
  }
 }

 /**
  * Returns false when there is no history, so the caller can fall back to its own back handling.
  */
 fun goBackIfCan(): Boolean {
  if (webView != null && webView.canGoBack()) {
   webView.goBack()
   return true
  }
  return false
 }

 /**
  * The lambda is wrapped in an internal object, so a listener added this way cannot be removed
  * later. The same holds for the other lambda overloads.
  */
 fun addOnPageFinishedListener(callback: (url: String) -> Unit) {
  onPageFinishedListeners.add(object : OnPageFinishedListener {
   override fun onPageFinished(url: String) {
    callback(url)
   }
  })
 }

 fun addOnPageFinishedListener(listener: OnPageFinishedListener) {
  onPageFinishedListeners.add(listener)
 }

 fun removeOnPageFinishedListener(listener: OnPageFinishedListener) {
  // Removes only the first equal entry, so a listener added twice stays registered once.
  onPageFinishedListeners.remove(listener)
 }

 fun addOnProgressChangedListener(callback: (progress: Int) -> Unit) {
  onProgressChangedListeners.add(object : OnProgressChangedListener {
   override fun onProgressChanged(progress: Int) {
    callback(progress)
   }
  })
 }

 fun addOnProgressChangedListener(listener: OnProgressChangedListener) {
  onProgressChangedListeners.add(listener)
 }

 fun removeOnProgressChangedListener(listener: OnProgressChangedListener) {
  onProgressChangedListeners.remove(listener)
 }

 fun addOnTitleChangedListener(callback: (title: String?) -> Unit) {
  onTitleChangedListeners.add(object : OnTitleChangedListener {
   override fun onTitleChangedListener(title: String?) {
    callback(title)
   }
  })
 }

 fun addOnTitleChangedListener(listener: OnTitleChangedListener) {
  onTitleChangedListeners.add(listener)
 }

 fun removeOnTitleChangedListener(listener: OnTitleChangedListener) {
  onTitleChangedListeners.remove(listener)
 }

 fun addOnPageErrorListener(listener: () -> Unit) {
  onPageErrorListeners.add(object : OnPageErrorListener {
   override fun onPageError() {
    listener()
   }
  })
 }

 fun addOnPageErrorListener(listener: OnPageErrorListener) {
  onPageErrorListeners.add(listener)
 }

 fun removeOnPageErrorListener(listener: OnPageErrorListener) {
  onPageErrorListeners.remove(listener)
 }

 interface OnPageFinishedListener {
  fun onPageFinished(url: String)
 }

 interface OnProgressChangedListener {
  fun onProgressChanged(progress: Int)
 }

 interface OnTitleChangedListener {
  fun onTitleChangedListener(title: String?)
 }

 interface OnPageErrorListener {
  fun onPageError()
 }
}
