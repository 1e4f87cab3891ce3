package by.a1.smartphone.screens.webview

import by.a1.common.awaitMain
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.signIn
import by.a1.common.content.pages.PagesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A web page tab loads the page's address, to be shown inside the app. */
@RunWith(RobolectricTestRunner::class)
class WebViewModelTest {

    @Test
    fun theWebTabHasItsAddress() {
        signIn()
        // the main screen loads the menu, whose pages the screen reads
        CoroutineScope(Dispatchers.IO).launch {
            KTP.openRootScope().getInstance(PagesRepository::class.java).observeMenuState(MutableStateFlow(false), true).collect {}
        }
        val viewModel = WebViewModel("pg-about", KTP.openRootScope().openSubScope(WebViewModel::class))
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val page = viewModel.stateHandler.content as PageItem.Web
        assertEquals("http://127.0.0.1:18080/pages/about", page.url)
        assertEquals(false, page.useExternalBrowser)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
