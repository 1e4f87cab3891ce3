package by.a1.androidTv.newscreens.newcollections.single.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.common.awaitMain
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** A single-collection menu page shows its collection's title and cards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class NewSingleCollectionPageViewModelTest {

    @Test
    fun thePageShowsItsCollection() {
        val state = NewSingleCollectionPageViewModel("pg-series").pageState
        awaitMain { !state.value.isLoading && state.value.cards.isNotEmpty() }
        assertEquals("All series", state.value.title)
        assertEquals(listOf("s-1", "s-2"), state.value.cards.map { it.contentIdentity.id })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
