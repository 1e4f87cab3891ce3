package by.a1.androidTv.screens.webview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A web link handed to the TV app opens in its own web view screen. */
@RunWith(TvTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class InternalWebViewScreenTest {
    private val tv = TvStart()

    @After
    fun stop() = tv.stop()

    @Test
    fun aWebLinkOpensInTheWebView() {
        val activity = tv.startMainActivity()
        val link = "http://127.0.0.1:18080/pages/eula"
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        var webView: WebView? = null
        tv.idleUntil { webView = find(activity.window.decorView); webView != null }
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
    }

    private fun find(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
}
