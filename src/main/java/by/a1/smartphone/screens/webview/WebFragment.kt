/*
 * Shows a page item as a web page: once the first Web item arrives while the fragment is resumed,
 * its name goes to the toolbar and its URL loads into the WebView. Web links load inside the
 * WebView. Other URLs go to the deeplink launcher, with at least five seconds between successful
 * launches. Back presses go through the WebView history before leaving the screen.
 */
package by.a1.smartphone.screens.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.TvApplication
import by.a1.common.content.pages.dtos.PageItem
import by.a1.deviceutils.UserAgent
import by.a1.smartphone.databinding.FragmentWebBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import com.talnemex.externallink.UrlContentHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class WebFragment : MvvmDiFragment<FragmentWebBinding, WebViewModel>(
    FragmentWebBinding::inflate,
    WebViewModel::class,
    { _, bundle ->
        val pageId = WebFragmentArgs.fromBundle(bundle).pageId
        WebViewModel(pageId, KTP.openRootScope().openSubScope(WebViewModel::class))
    }
) {
    // Stops the URL from loading more than once per view. It is set after the first load and
    // cleared at the end of initializeView, so a recreated view loads the URL again.
    private var isInitialized = false

    // Time of the last successful deeplink launch. Starting at 0 lets the first deeplink through.
    private var lastDeeplinkOpenTimestamp = 0L
    private val minTimeoutBetweenDeeplinks = TimeUnit.SECONDS.toMillis(5L)

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        // Tied to this fragment's lifecycle. Back steps through the WebView history first and
        // leaves the screen only when there is no history left.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            if (binding.webView.canGoBack()) binding.webView.goBack()
            else goBack()
        }

        with(binding.webView) {
            settings.apply {
                javaScriptEnabled = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                builtInZoomControls = false
                domStorageEnabled = true
                userAgentString = UserAgent.getUserAgent(TvApplication.instance).asciiUserAgent
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    binding.progressView.progress = newProgress
                    binding.progressView.visibility =
                        if (newProgress < 100) View.VISIBLE else View.GONE
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // The web page title is shown only when the page item has an empty name
                    title?.takeIf {
                        data.stateHandler.state.value.getData()?.info?.name?.isEmpty() == true
                    }?.let {
                        binding.toolbar.title = it
                    }
                }
            }
            webViewClient = object : WebViewClient() {
                // Returning false lets the WebView load web links itself. Any other URL goes to
                // handleDeeplink, which always returns true, so the WebView never loads it.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.takeUnless(UrlContentHelper::isWebLink)?.let {
                        return handleDeeplink(view, it)
                    }
                    return false
                }
            }
        }
        isInitialized = false
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { item ->
                    if (item is PageItem.Web && !isInitialized) {
                        binding.toolbar.title = item.info.name
                        binding.webView.loadUrl(item.url)
                        isInitialized = true
                    }
                }
        }
    }

    private fun handleDeeplink(view: WebView?, url: String): Boolean {
        val now = System.currentTimeMillis()
        // With the 5000 ms gap, a launch at 10000 blocks further launches until after 15000, and a
        // blocked URL is still swallowed. The timestamp moves only when launchDeeplink returns
        // true, so a failed launch can be retried at once.
        if (now - lastDeeplinkOpenTimestamp > minTimeoutBetweenDeeplinks) {
            UrlContentHelper.launchDeeplink(requireActivity(), url, view)
                .takeIf { it }?.let {
                    lastDeeplinkOpenTimestamp = now
                }
        }
        return true
    }
}
