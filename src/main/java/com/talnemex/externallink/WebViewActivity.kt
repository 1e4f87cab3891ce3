/*
 * Shows a URL in an embedded WebView, with an optional toolbar whose title comes from the
 * launching intent or, failing that, from the loaded page. The URL and title arrive as extras
 * under urlKey and titleKey. Links with http or https schemes load in the view itself. Any other
 * scheme is passed to UrlContentHelper.launchDeeplink along with this WebView, so an intent link's
 * browser fallback can load here. Deeplink launches are throttled by the time of the last one that
 * was handled.
 */
package com.talnemex.externallink

import android.app.Activity
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isVisible
import com.talnemex.externallink.databinding.ActivityWebViewBinding
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit

/**
 * WebView to display embedded url which are not opening in external activities.
 * @see com.talnemex.externallink.UrlContentHelper.showContentByUrl
 */
class WebViewActivity : Activity() {
    private lateinit var binding: ActivityWebViewBinding
    private val minTimeoutBetweenDeeplinks = TimeUnit.SECONDS.toMillis(5)
    private var lastTitle: String? = null
    /**
     * Zero lets the first deeplink through, since any current time minus zero exceeds the
     * five-second window.
     */
    private var lastDeeplinkOpenTimestamp = 0L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A blank title is treated as absent, so the page's own title is used instead.
        val title = intent?.getStringExtra(titleKey)?.takeIf { it.isNotBlank() }
        val showToolbar = resources.getBoolean(R.bool.lel_show_web_view_toolbar)
        with(binding.webView.settings) {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            builtInZoomControls = false
            domStorageEnabled = true
            // The user agent is overridden only when a provider is set on UrlContentHelper and
            // returns a value.
            UrlContentHelper.userAgent?.invoke()?.also {
                userAgentString = it
            }
        }
        binding.toolbar.isVisible = showToolbar
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_web_view)
        binding.toolbar.setNavigationOnClickListener {
            if (!isFinishing) {
                finish()
            }
        }
        setTitle(title ?: lastTitle)
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.progressView.progress = newProgress
                binding.progressView.isVisible = newProgress < 100
            }

            override fun onReceivedTitle(view: WebView?, receivedTitle: String?) {
                super.onReceivedTitle(view, receivedTitle)
                // The page title is applied only when no title extra was given.
                if (title == null) {
                    setTitle(receivedTitle)
                }
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) return false
                LogTv.d(this, "shouldOverrideUrlLoading", url)
                // Returning true for non-web links keeps the WebView from loading them, even when
                // the launch is throttled or fails.
                return UrlContentHelper.isWebLink(url).not().also { isDeeplink ->
                    if (isDeeplink) {
                        val now = System.currentTimeMillis()
                        // Example: if a deeplink was handled at 10000 ms, one at 14000 gives 4000,
                        // which is not over 5000, so it is ignored. One at 15001 passes.
                        if (now - lastDeeplinkOpenTimestamp > minTimeoutBetweenDeeplinks) {
                            val handled = UrlContentHelper.launchDeeplink(
                                this@WebViewActivity,
                                url,
                                webView = binding.webView
                            )
                            // Only handled launches restart the window, so a failed launch can be
                            // retried at once.
                            if (handled) {
                                lastDeeplinkOpenTimestamp = now
                            }
                        }
                    }
                }
            }
        }
        val url = intent.getStringExtra(urlKey)
        if (url != null) {
            binding.webView.loadUrl(url)
        }
    }

    private fun setTitle(title: String?) {
        lastTitle = title
        binding.toolbar.setTitle(title)
    }

    override fun onBackPressed() {
        // Back steps through the page history before closing the activity.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val urlKey = "urlKey"
        const val titleKey = "titleKey"
    }
}
