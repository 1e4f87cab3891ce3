package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.common.awaitMain
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** A TV block page loads its blocks and fills each row with its cards; a page of subpages shows one row per subpage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class BlockPageViewModelTest {

    @Test
    fun blocksFillWithCardsAndSubpagesBecomeRows() {
        signIn()
        val movies = BlockPageViewModel(pageId = "pg-movies")
        awaitMain { movies.pageState.value.uiBlocks.isNotEmpty() && movies.pageState.value.uiBlocks.all { it.contentRow != null } }
        assertEquals(listOf("b-mv-new", "b-mv-all"), movies.pageState.value.uiBlocks.map { it.id })
        // "New": the films and series marked new; "All movies": every film
        assertEquals(
            listOf(listOf("m-1", "m-2", "m-5", "s-1"), listOf("m-1", "m-2", "m-3", "m-4", "m-5", "m-6")),
            movies.pageState.value.uiBlocks.map { cards(it) },
        )

        val tv = BlockPageViewModel(pageId = "pg-tv")
        awaitMain { tv.pageState.value.uiBlocks.isNotEmpty() }
        // one row per subpage of the TV page: its channel groups
        assertEquals(listOf("All channels", "Sport"), tv.pageState.value.uiBlocks.map { it.title })
        assertEquals(listOf("pg-tv-all", "pg-tv-sport"), tv.pageState.value.uiBlocks.map { it.pageItem?.id })
    }

    private fun cards(block: UiBlock) = block.contentRow!!.items.filterIsInstance<CardItem>().map { it.contentIdentity.id }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
