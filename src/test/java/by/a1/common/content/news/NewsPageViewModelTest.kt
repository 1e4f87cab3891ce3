package by.a1.common.content.news

import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** P-28: a news article shows its title and HTML body, with its embedded video to play. */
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

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
