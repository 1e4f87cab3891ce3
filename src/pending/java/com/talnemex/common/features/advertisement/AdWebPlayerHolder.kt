/*
 * Drives an ad page inside an ExtendedWebView from an AdPlayerState and feeds the page's events
 * back into that state. updateState stores the state, reports the active and playback flags, and
 * loads the URL or sends maximize/minimize scripts only when those fields change. The page talks
 * back through the "adHost" bridge: getParams returns the active params as JSON and shows the
 * view, and postEvent hands events to onAdEvent on the main thread. Calls into the state object go
 * through callIfActive, so they are dropped while idle.
 */
package com.talnemex.common.features.advertisement

import activity.CurrentActivityHolder
import android.view.View
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.track
import com.talnemex.common.webview.ExtendedWebView
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.utils.DebugLog
import threading.MainThread
import tracking.AnalyticsTracker

class AdWebPlayerHolder(
    private val webView: ExtendedWebView,
    private val onHide: (() -> Unit)?,
    private val onActiveChanged: ((isActive: Boolean) -> Unit)?,
    private val onPlaybackChanged: ((isPlaying: Boolean) -> Unit)?
) {
    /**
     * Null until the first updateState; null and IdleState both make callIfActive, pauseAd and
     * resumeAd do nothing.
     */
    private var state: AdPlayerState? = null

    init {
        webView.addPageErrorListener {
            callIfActive { it.onFinish() }
        }

        // Returning true keeps every navigation out of the web view and passes it to
        // handleRedirect without forcing the external browser.
        webView.shouldOverrideUrlLoadingCallback = { url ->
            handleRedirect(url, false)
            true
        }
        webView.registerJavascriptInterface(JsInterface(), "adHost")
    }

    private fun callIfActive(block: (AdPlayerState.ActiveState) -> Unit) {
        (state as? AdPlayerState.ActiveState)?.let { block(it) }
    }

    /**
     * WebView calls JavascriptInterface methods on its own bridge thread, so view work here is
     * posted to the view or main thread.
     */
    inner class JsInterface {
        private val gson = Gson()

        @JavascriptInterface
        fun postEvent(event: String?, dataJson: String?) {
            DebugLog.info(this, "postEvent", event, dataJson)
            // Malformed JSON is logged and becomes a null url, so the event still arrives;
            // "adError" with bad data still finishes the ad.
            val url = try {
                dataJson?.let { gson.fromJson(it, AdUrl::class.java) }
            } catch (e: Exception) {
                DebugLog.error(this, e)
                null
            }
            onAdEvent(event, url)
        }

        @JavascriptInterface
        fun getParams(): String? {
            webView.post {
                showWebView()
            }
            return try {
                val params = (state as? AdPlayerState.ActiveState)?.params
                // Gson turns null params into the string "null"; onParamsRequested runs only after
                // serialisation succeeds.
                gson.toJson(params).apply {
                    callIfActive { it.onParamsRequested() }
                }
            } catch (e: Exception) {
                DebugLog.error(this, e)
                // A serialisation failure ends the ad and returns null to the page.
                callIfActive { it.onFinish() }
                null
            }
        }
    }

    fun updateState(newState: AdPlayerState) {
        // An equal state triggers no callbacks and no scripts.
        if (state == newState) return
        val oldState = state
        state = newState

        DebugLog.info(this, newState)
        when (newState) {
            is AdPlayerState.ActiveState -> {
                onActiveChanged?.invoke(true)
                onPlaybackChanged?.invoke(newState.playing)
                // When the old state is null or idle, the cast gives null, so the size script
                // always runs and the URL is set unless it is null.
                if ((oldState as? AdPlayerState.ActiveState)?.url != newState.url) {
                    webView.url = newState.url
                }
                if ((oldState as? AdPlayerState.ActiveState)?.maximized != newState.maximized) {
                    webView.runScript(if (newState.maximized) "javascript:window.adClient.maximize();" else "javascript:window.adClient.minimize();")
                }
            }

            is AdPlayerState.IdleState -> {
                onActiveChanged?.invoke(false)
                // INVISIBLE keeps the layout space; only showWebView makes the view visible again.
                webView.visibility = View.INVISIBLE
                webView.url = null
            }
        }
    }

    private fun onAdEvent(event: String?, url: AdUrl?) {
        // Events from the JavaScript bridge are handled on the main thread
        MainThread.post {
            // Unknown or null events are ignored.
            when (event) {
                "assistedAutoplay" -> {
                    resumeAd()
                }

                "adClick" -> {
                    if (url != null) {
                        // A click with no url is ignored; a missing openExternally counts as
                        // false.
                        url.url?.let { handleRedirect(it, url.openExternally ?: false) }
                    }
                }

                "adError" -> {
                    callIfActive { it.onFinish() }
                }

                "adItemFinished",
                "adItemError" -> {
                    callIfActive { it.onItemEnded() }
                }

                "disableAdsClick" -> {
                    pauseAd()
                    onHide?.invoke()
                }

                "adItemStarted" -> {
                    callIfActive {
                        it.onPlay()
                    }
                }

                "adFinished" -> {
                    Analytics.adFinished().track()
                    callIfActive { it.onFinish() }
                }
            }
        }
    }

    private fun pauseAd() {
        (state as? AdPlayerState.ActiveState)?.let {
            // The script and state update run only once per pause; updateState then reports the
            // callbacks again with paused set.
            if (!it.paused) {
                DebugLog.debug(this, "pauseAd")
                webView.runScript("javascript:window.adClient.pause();")
                updateState(it.copy(paused = true))
            }
        }
    }

    /**
     * Returns true when the state was active. The resume script and showWebView run even if not
     * paused, but onPlay and the state change happen only when paused.
     */
    private fun resumeAd(): Boolean = (state as? AdPlayerState.ActiveState)?.let {
        webView.runScript("javascript:window.adClient.resume();")
        showWebView()
        if (it.paused) {
            it.onPlay()
            updateState(it.copy(paused = false))
        }
    } != null

    private fun showWebView() {
        if (webView.visibility != View.VISIBLE) {
            DebugLog.debug(this, "showWebView")
            webView.visibility = View.VISIBLE
            webView.requestFocus()
        }
    }

    fun pauseOrStop() {
        // A playing ad is paused and kept; an active ad that is not playing or idle state goes to
        // idle.
        if ((state as? AdPlayerState.ActiveState)?.playing == true) {
            pauseAd()
        } else {
            stopAd()
        }
    }

    /**
     * Going idle hides the view and clears its URL through updateState.
     */
    private fun stopAd() {
        DebugLog.debug(this, "stopAd -> update(AdPlayerState.Idle())")
        updateState(AdPlayerState.IdleState())
    }

    fun resume() {
        resumeAd()
    }

    private fun handleRedirect(url: String, useExternalBrowser: Boolean) {
        // With no current activity nothing happens and the ad keeps playing. Otherwise the ad
        // pauses first, and both target callbacks record the same click and deeplink events.
        CurrentActivityHolder.get()?.let { activity ->
            pauseAd()
            UrlContentHelper.openUrl(
                activity = activity,
                url = url,
                browserForInvalidUrl = useExternalBrowser,
                onTargetIsActivity = { uri ->
                    Analytics.adClick().track()
                    AnalyticsTracker.track("Deeplink", "preroll", uri)
                },
                onTargetIsPage = { uri ->
                    Analytics.adClick().track()
                    AnalyticsTracker.track("Deeplink", "preroll", uri)
                }
            )
        }
    }
}
