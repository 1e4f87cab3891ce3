package by.a1.androidTv.screens.webview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import by.a1.androidTv.TvStart
import by.a1.androidTv.TvTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A web link handed to the TV app opens in its own web view screen, with the loading indicator while it loads. */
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
        // Robolectric's web view reports no progress, so the page stays loading under the indicator
        assertTrue(tv.idleUntil(Duration.ofSeconds(20)) {
            tv.nodes(activity).any { node ->
                node.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) == ProgressBarRangeInfo.Indeterminate &&
                    generateSequence(node) { it.parent }.any { it.config.getOrNull(SemanticsProperties.TestTag) == "webview_screen" }
            }
        })
    }

    private fun find(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
}
