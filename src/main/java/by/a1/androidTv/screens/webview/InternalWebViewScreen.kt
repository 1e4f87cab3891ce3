/*
 * Compose screen that shows linkData.link in a full-screen WebView, with a fading loading overlay
 * on top. createWebView builds and configures the view once per composition, and its progress
 * callback drives the loading state. The overlay shows while progress is below 100. When progress
 * reaches 100, focus moves to the web view. The WebView is remembered, handed to AndroidView as
 * is, and destroyed when the screen leaves composition.
 */
package by.a1.androidTv.screens.webview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import by.a1.uikit.view.modifier.scrollByLazyListState

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun InternalWebViewScreen(linkData: LinkData) {
    val context = LocalContext.current
    // This starts true so the overlay shows before the first progress callback arrives.
    var loading by remember { mutableStateOf(true) }
    val focusRequester = remember { FocusRequester() }
    // The remember call has no keys, so a new linkData does not rebuild the view. New links reach
    // it through AndroidView's update block.
    val webView = remember { createWebView(context, linkData.link) { loading = it } }
    // Keyed on the same remembered instance, so destroy runs only when the screen leaves
    // composition.
    DisposableEffect(webView) {
        onDispose { webView.destroy() }
    }
    val lazyListState = rememberLazyListState()

    Box(
        Modifier
            .testTag("webview_screen")
            .background(Color.White)
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The update block calls loadUrl with linkData.link on first attach and again whenever
        // Compose reruns it.
        AndroidView(
            modifier = Modifier
                .scrollByLazyListState(lazyListState)
                .fillMaxSize()
                .focusRequester(focusRequester),
            factory = {
                attachWebView(webView,it)
            },
            update = { webViewInstance ->
                webViewInstance.loadLink(linkData)
            },
        )

        AnimatedVisibility(
            visible = loading,
            exit = fadeOut(),
            enter = fadeIn(),
            content = InternalWebViewScreenComposables.loadingOverlay
        )
    }
    // Runs each time loading flips. Focus is requested only once a page finishes, so D-pad input
    // reaches the loaded page.
    LaunchedEffect(loading) {
        if (!loading) {
            focusRequester.requestFocus()
            webView.requestLayout()
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
private fun WebView.loadLink(data: LinkData) {
    loadUrl(data.link)
}

/**
 * Ignores the context AndroidView passes and returns the view already built.
 */
@SuppressLint("SetJavaScriptEnabled")
private fun attachWebView(webView: WebView, it: Context): WebView = webView



@SuppressLint("SetJavaScriptEnabled")
private fun createWebView(context: Context, openLink: String, onProgressLoading: ((Boolean) -> Unit)?): WebView {
    val webV = WebView(context).apply webView@{
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webViewClient = object : WebViewClient() {
            // Defers to the default behavior, so links open inside this WebView instead of being
            // handed to another app.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Any value but 100 counts as loading. For example, progress 30 sets loading true
                // and 100 sets it false, and a new page start sets it true again.
                onProgressLoading?.invoke(newProgress != 100)
            }
        }

        settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            useWideViewPort = true
            setGeolocationEnabled(true)
            setLightTouchEnabled(true)
            mediaPlaybackRequiresUserGesture = true
            // Every page is fetched from the network instead of from the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            databaseEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setSafeBrowsingEnabled(false)
            }
        }

        // CookieManager is process-wide, so accepting cookies here affects every WebView in the
        // app. Third-party cookies are enabled for this view only.
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(this@webView, true)
        }
        isClickable = true
        isFocusable = true
        isNestedScrollingEnabled = true
        // Child views never take focus, so key events go to the WebView itself.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        isVerticalScrollBarEnabled = true
        // Loading starts as soon as the view is created, before it is attached.
        loadUrl(openLink)
    }
    return webV
}
