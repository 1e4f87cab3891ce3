/*
 * Drives an ad player page inside a WebView from AdPlayerState values and feeds the page's
 * JavaScript events back into the current Active state. update() is the only place a state is
 * applied, and it acts only when the new state differs from lastState. The page calls
 * adHost.getParams to fetch its settings as JSON and adHost.postEvent to report progress, clicks
 * and errors; both hop to the UI thread before touching state. onPause and onResume, plus
 * redirects, pause, stop or resume the player by running adClient scripts.
 */
package by.a1.common.features.advertisement

import android.view.View
import android.webkit.JavascriptInterface
import androidx.core.view.isVisible

import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.webview.ExtendedWebView
import com.talnemex.libcommonutils.ThreadUtils

import com.google.gson.Gson
import com.talnemex.ad.AdUrl
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventAdClosed
import com.talnemex.analytics.eventAdOpened
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink

class AdWebPlayerHolder(
    private val webView: ExtendedWebView,
    private val showDisableAdsProducts: (() -> Unit)? = null,
    private val advertisementVisibility: ((Boolean) -> Unit)? = null,
    private val loadingIndicator: ((Boolean) -> Unit)? = null
) {

    @Volatile
    private var lastState: AdPlayerState? = null

    init {
        // A page load error ends the whole sequence, the same as an "adError" event.
        webView.addOnPageErrorListener {
            callIfActive { it.onAdSequenceCompleted() }
        }

        // Returning true keeps every navigation out of the ad WebView; the URL is opened outside
        // it, without forcing the external browser.
        webView.setShouldOverrideUrlLoadingCallback { url ->
            handleRedirect(url, false)
            true
        }

        // Exposes JsInterface to the page as window.adHost.
        webView.setJavaScriptInterface(JsInterface(), "adHost")
    }

    fun update(state: AdPlayerState) {
        // Repeating an equal state does nothing, so the page is not reloaded and no scripts are
        // rerun.
        if (state != lastState) {
            val oldState = lastState
            lastState = state
            LogTv.d(this, state)
            when (state) {
                is AdPlayerState.Idle -> {
                    advertisementVisibility?.invoke(false)
                    webView.visibility = View.INVISIBLE
                    // Clearing the URL unloads the ad page while it is hidden.
                    webView.setUrl(null)
                }
                is AdPlayerState.Loading -> {
                    advertisementVisibility?.invoke(true)
                    loadingIndicator?.invoke(true)
                }
                is AdPlayerState.Active -> {
                    advertisementVisibility?.invoke(true)
                    // This is null when the previous state was not Active, so both the URL and the
                    // controls script are always applied on entry; e.g. Loading to
                    // Active(controlsVisible = false) loads the page and runs minimize().
                    val oldActiveState = oldState as? AdPlayerState.Active
                    loadingIndicator?.invoke(state.isLoading) // show or hide loading indicator
                    // A change in isLoading or adsPaused alone leaves the page loaded as it is.
                    if (oldActiveState?.webPlayerUrl != state.webPlayerUrl) {
                        webView.setUrl(state.webPlayerUrl)
                    }
                    if (oldActiveState?.controlsVisible != state.controlsVisible) {
                        val script = "javascript:window.adClient." +
                                if (state.controlsVisible) {
                                    "maximize();"
                                } else {
                                    "minimize();"
                                }
                        webView.runScript(script)
                    }
                }
            }
        }
    }

    private fun showWebView() {
        // Returns early when already visible, so repeated calls do not steal focus again.
        if (webView.isVisible) return

        LogTv.d(this, "showWebView")
        webView.isVisible = true
        webView.requestFocus()
    }

    fun onResume() {
        resumeAdIfLoaded()
    }

    fun onPause() {
        when (val state = lastState) {
            is AdPlayerState.Active -> {
                // A still-loading Active ad is dropped to Idle, while a started one is only paused
                // so onResume can continue it.
                if (state.isLoading) {
                    // still loading, nothing to pause
                    stopAd()
                } else {
                    // pause ad only when it has been started
                    pauseAd()
                }
            }
            else -> stopAd()
        }
    }

    private fun stopAd() {
        LogTv.d(this, "stopAd -> update(AdPlayerState.Idle())")
        update(AdPlayerState.Idle())
    }

    private fun onAdEvent(event: String?, adUrl: AdUrl?) {
        ThreadUtils.postOnUiThread {
            // Unknown events are ignored, a click without a URL does nothing, and a missing
            // useExternalBrowser counts as false.
            when (event) {
                "adClick" -> adUrl?.url?.let { url ->
                    handleRedirect(url, adUrl.useExternalBrowser ?: false)
                }
                "adItemStarted" -> callIfActive { it.onAdChunkStarted() }
                "adItemFinished" -> callIfActive { it.onAdChunkCompleted() }
                "adItemError" -> callIfActive {
                    // skip the failed item
                    it.onAdChunkCompleted()
                }
                "adFinished" -> {
                    // The closed event is sent only for "adFinished", not for "adError".
                    Analytics.sendEvent(eventAdClosed())
                    callIfActive { it.onAdSequenceCompleted() }
                }
                "adError" -> callIfActive { it.onAdSequenceCompleted() }
                "assistedAutoplay" -> resumeAdIfLoaded()
                "disableAdsClick" -> {
                    // Pausing first keeps the ad from playing behind the products screen.
                    pauseAd()
                    showDisableAdsProducts?.invoke()
                }
            }
        }
    }

    private fun pauseAd() {
        // Only an Active ad can be paused, and the adsPaused flag stops the pause script from
        // being sent twice.
        val currentState = (lastState as? AdPlayerState.Active) ?: return
        if (!currentState.adsPaused) {
            LogTv.d(this, "pauseAd")
            webView.runScript("javascript:window.adClient.pause();")
            // Only adsPaused changes here, so update neither reloads the URL nor reruns maximize
            // or minimize.
            update(currentState.copy(adsPaused = true))
        }
    }

    private fun resumeAdIfLoaded(): Boolean {
        val currentState = lastState
        return if (currentState is AdPlayerState.Active) {
            // Resume is sent whenever the state is Active, paused or not, but onAdChunkStarted is
            // repeated only when leaving a pause.
            webView.runScript("javascript:window.adClient.resume();")
            showWebView()
            if (currentState.adsPaused) {
                currentState.onAdChunkStarted()
                update(currentState.copy(adsPaused = false)) // reset to false
            }
            true
        } else {
            false
        }
    }

    /**
     * Does nothing once the state has left Active, so late page events after a stop are dropped.
     */
    private fun callIfActive(call: (AdPlayerState.Active) -> Unit) {
        (lastState as? AdPlayerState.Active)?.let(call)
    }

    private fun handleRedirect(url: String, useBrowserIfPossible: Boolean) {
        // Without a started activity nothing happens, and the ad is not paused.
        LastStartedActivityLink.getActivity()?.let { activity ->
            pauseAd()
            UrlContentHelper.showContentByUrl(
                activity,
                url = url,
                tryOpenWebLinksInExternalBrowser = useBrowserIfPossible,
                onLaunchDeeplink = {
                    Analytics.sendEvent(eventAdOpened())
                    AnalyticsManager.sendEventWithAppUri(
                        "Deeplink",
                        "preroll",
                        it
                    )
                },
                onLaunchWeblink = {
                    Analytics.sendEvent(eventAdOpened())
                    AnalyticsManager.sendEventWithAppUri(
                        "Deeplink",
                        "preroll",
                        it
                    )
                },
            )
        }
    }

    inner class JsInterface {
        private val gson = Gson()

        @JavascriptInterface
        fun getParams(): String? {
            // Called on the bridge thread, so view work is posted to the WebView's thread.
            webView.post { showWebView() }
            return try {
                val activeState = lastState as? AdPlayerState.Active
                // With no Active state this serializes null, which Gson writes as the text "null".
                gson.toJson(
                    activeState?.webPlayerParams
                ).also {
                    // The sequence counts as started only after the params were serialized.
                    webView.post { callIfActive { it.onAdSequenceStarted() } }
                }
            } catch (ex: Exception) {
                // A serialization failure ends the sequence and hands null back to the page.
                LogTv.e(this, ex)
                webView.post { callIfActive { it.onAdSequenceCompleted() } }
                null
            }
        }

        @JavascriptInterface
        fun postEvent(event: String?, jsonData: String?) {
            LogTv.d(this, "postEvent", event, jsonData)
            // Missing or malformed JSON becomes a null AdUrl, and the event is still delivered.
            val adUrl = if (jsonData == null) {
                null
            } else {
                try {
                    gson.fromJson(jsonData, AdUrl::class.java)
                } catch (ex: Exception) {
                    LogTv.e(this, ex)
                    null
                }
            }
            onAdEvent(event, adUrl)
        }
    }
}
