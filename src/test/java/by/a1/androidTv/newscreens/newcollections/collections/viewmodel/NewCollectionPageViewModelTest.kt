package by.a1.androidTv.newscreens.newcollections.collections.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** A collection opens with its title, cards and filters; a quick filter narrows the cards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class NewCollectionPageViewModelTest {

    @Test
    fun aQuickFilterNarrowsTheCollection() {
        signIn()
        val viewModel = NewCollectionPageViewModel("col-movies")
        val state = viewModel.pageState
        awaitMain { !state.value.isLoading && state.value.cards.isNotEmpty() }
        assertEquals("All movies", state.value.title)
        fun ids() = state.value.cards.map { it.contentIdentity.id }
        assertEquals(listOf("m-1", "m-2", "m-3", "m-4", "m-5", "m-6"), ids())

        val newOnes = state.value.filters!!.filters.filterIsInstance<CollectionFilter.Quick>().first { it.name == "New" }
        viewModel.selectedQuickFilter(newOnes)
        awaitMain { !state.value.isLoading && state.value.cards.isNotEmpty() && state.value.cards.size < 6 }
        // the films whose quick filters hold "new"
        assertEquals(listOf("m-1", "m-2", "m-5"), ids())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
