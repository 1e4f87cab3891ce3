/*
 * Hosts the ad player page in a WebView and bridges it to the presenter. showAd installs a
 * JavaScript interface named adHost and loads the player URL; the page pulls its params through
 * getParams and reports events through postEvent, which are forwarded to the presenter. Commands
 * such as pause, resume, minimize and maximize go back to the page as calls on window.adClient,
 * while page errors and link navigations are routed to the presenter.
 */
package com.talnemex.ad

import android.view.View
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.talnemex.kotlin.extensions.view.isVisible
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpView
import com.talnemex.utils.LogTv
import by.a1.common.webview.ExtendedWebView

class AdPlayerView(
    private val webView: ExtendedWebView,
    private val loadingIndicator: View? = null,
    private val showStatusCallback: (AdPlayer.Status) -> Unit = {}
) : MvpView<AdPlayer.Presenter>(), AdPlayer.View {
    val showingAd: Boolean
        get() = showingAdInternal

    // True between showAd and releaseAd; it decides whether resume scripts are sent.
    private var showingAdInternal = false

    init {
        webView.addOnPageErrorListener(object : ExtendedWebView.OnPageErrorListener {
            override fun onPageError() { presenter?.onError() }
        })
        // Every navigation goes to the presenter, and returning true stops the WebView from
        // loading it, so the player page stays in place.
        webView.setShouldOverrideUrlLoadingCallback { url ->
            presenter?.handleRedirect(url)
            true
        }
    }

    override fun showAd(playerUrl: String, params: AdPlayerParams) {
        // Any previous ad is unloaded first so the new interface and page replace it.
        releaseAd()
        webView.setJavaScriptInterface(JsInterface(params), "adHost")
        webView.setUrl(playerUrl)
        webView.isVisible = true
        showingAdInternal = true
    }

    override fun releaseAd() {
        webView.setUrl(null)
        webView.isVisible = false
        showingAdInternal = false
    }

    override fun showPlayerStatus(status: AdPlayer.Status) {
        ThreadUtils.postOnUiThread {
            loadingIndicator?.isVisible = status == AdPlayer.Status.LOADING
            showStatusCallback(status)
        }
    }

    override fun resumeAdIfLoaded(): Boolean {
        if (showingAdInternal) {
            webView.runScript("javascript:window.adClient.resume();")
        }
        // The presenter uses this result on attach to choose between resuming and completing the
        // ad.
        return showingAdInternal
    }

    override fun pauseAd() {
        webView.runScript("javascript:window.adClient.pause();")
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        if (showingAdInternal) {
            resumeAdIfLoaded()
        }
    }

    override fun updateControlsState(hideControls: Boolean) {
        webView.runScript(if (hideControls) "javascript:window.adClient.minimize();" else "javascript:window.adClient.maximize();")
    }

    inner class JsInterface(private val params: AdPlayerParams) {
        private val gson = Gson()

        @JavascriptInterface
        fun getParams(): String? {
            return try {
                // The page fetching its params is the signal that the player initialized; if
                // serialization fails, the ad is ended and the page receives null.
                gson.toJson(params).also { presenter?.onPlayerInitialized() }
            } catch (e: Exception) {
                LogTv.e(this, e)
                presenter?.onError()
                null
            }
        }

        @JavascriptInterface
        fun postEvent(event: String?, jsonData: String?) {
            LogTv.d(this, "postEvent", event, jsonData)
            // Malformed JSON is logged and treated as no URL, but the event is still forwarded.
            val url = jsonData?.let {
                try {
                    gson.fromJson(it, AdUrl::class.java)
                } catch (ex: Exception) {
                    LogTv.e(this, ex)
                    null
                }
            }
            presenter?.onPlayerEvent(event, url)
        }
    }
}
