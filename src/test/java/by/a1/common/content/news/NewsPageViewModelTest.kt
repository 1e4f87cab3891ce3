package by.a1.common.content.news

import android.app.Activity
import android.util.Base64
import android.webkit.WebView
import by.a1.common.awaitMain
import by.a1.common.signIn
import by.a1.common.webview.ExtendedWebView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A news article shows its title and HTML body, with its embedded video to play. */
@RunWith(RobolectricTestRunner::class)
class NewsPageViewModelTest {

    @Test
    fun theArticleShowsItsBodyAndVideo() {
        signIn()
        val viewModel = NewsPageViewModel(KTP.openRootScope(), "nw-1", false)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val news = viewModel.stateHandler.content!!.newsDetailsItem
        assertEquals("The season opens", news.info.title)
        assertEquals("<p>The new football season opens this weekend with the city derby.</p>", news.bodyHtml)
        assertNotNull(news.playableInfo)
    }

    /** A body that is a whole HTML document keeps its text, with its own head style swapped for the app's. */
    @Test
    fun aWholeHtmlDocumentBodyIsShownWithTheAppStyle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val body = ExtendedWebView(activity)
        body.setText("<html><head><style type=\"text/css\">p { color: red; }</style></head><body><p>Derby</p></body></html>")
        val page = String(Base64.decode(shadowOf(body.getChildAt(0) as WebView).lastLoadData.data, Base64.DEFAULT))
        assertTrue(page, "<p>Derby</p>" in page && "color: red" !in page && "font-size" in page)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
