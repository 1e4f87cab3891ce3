/*
 * Shows a web page in a WebView inside a fragment whose view model is built from the url in the
 * fragment arguments, in a Toothpick subscope of the root scope. initializeView sets up back
 * handling, WebView settings, the progress bar, the toolbar title and link interception. Once the
 * view lifecycle exists, the first PageItem.Web state loads its url, and later emissions are
 * ignored. Clicked links that UrlContentHelper does not class as external are kept out of the
 * WebView and handed to UrlContentHelper.openExternal, at most once every five seconds.
 */
package com.talnemex.smartphone.screens.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import com.talnemex.common.TvApplication
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.smartphone.databinding.FragmentWebBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import toothpick.ktp.KTP
import java.util.concurrent.TimeUnit

class WebFragment : MvvmDiFragment<FragmentWebBinding, WebViewModel>(
    FragmentWebBinding::inflate,
    WebViewModel::class,
    { bundle ->
        val url = WebFragmentArgs.fromBundle(bundle).url
        KTP.openRootScope()
            .openSubScope(WebViewModel::class)
            .let { WebViewModel(url, it) }
    }) {

    // Set once the page has been loaded, so later state emissions or resumes do not reload it;
    // cleared in initializeView so a recreated view loads again.
    private var urlLoaded = false
    // Time of the last successful hand-off to openExternal, in epoch milliseconds; starts at 0 so
    // the first link always qualifies.
    private var lastUrlOpenTime = 0L
    private val openIntervalMillis = TimeUnit.SECONDS.toMillis(5)

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Registered with this fragment as lifecycle owner; the back press walks the WebView
        // history first and only leaves the screen when there is none.
        mainActivity?.onBackPressedDispatcher?.addCallback(this) {
            if (binding.webView.canGoBack())
                binding.webView.goBack()
            else
                goBack()
        }
        binding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                // Pages always come from the network, never from the WebView cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                builtInZoomControls = false
                domStorageEnabled = true
                userAgentString = TvApplication.instance.userAgent.value
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    binding.progressBar.apply {
                        progress = newProgress
                        visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    title?.let {
                        // Page title is only shown when the item has an empty name
                        if (viewModel.stateHandler.value?.info?.name?.isEmpty() == true)
                            binding.toolbar.title = it
                    }
                }
            }

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(webView: WebView, url: String?): Boolean {
                    // Links that are not external return true, so the WebView never loads them
                    // itself; external or null urls return false and load in place.
                    return url?.takeIf { !UrlContentHelper.isExternal(it) }?.let { handleUrlNavigation(webView, it) } ?: false
                }
            }

            urlLoaded = false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bind(viewLifecycleOwner, viewModel.stateHandler)
        viewModel.stateHandler.flow.collectWhenResumed {
            if (it is PageItem.Web && !urlLoaded) {
                binding.toolbar.title = it.info.name
                binding.webView.loadUrl(it.url)
                urlLoaded = true
            }
        }
    }

    private fun handleUrlNavigation(webView: WebView, url: String): Boolean {
        val currentTime = System.currentTimeMillis()
        // Within the interval, && skips openExternal entirely: with the last open at 10000 ms, a
        // tap at 14000 (gap 4000) is dropped, while one at 15001 (gap 5001) goes through.
        if (currentTime - lastUrlOpenTime > openIntervalMillis && UrlContentHelper.openExternal(requireActivity(), url, webView)) {
            // Updated only when openExternal reports success, so a failed attempt does not start
            // the five-second wait.
            lastUrlOpenTime = currentTime
        }
        // Always true, so a throttled or failed link is still blocked from loading in the WebView.
        return true
    }
}
