package by.a1.common.content.actors

import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A person's page shows the person and a block of their films and series. */
@RunWith(RobolectricTestRunner::class)
class PersonViewModelTest {

    @Test
    fun thePersonPageShowsTheirFilms() {
        signIn()
        val viewModel = PersonViewModel(KTP.openRootScope(), "p-1")
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content?.blocks.orEmpty().any { (it as BlockPersonCards).type == PersonCardsType.MoviesAndSeries } }
        val state = viewModel.stateHandler.content!!
        assertEquals("Anna Lee", state.personItem.name)
        val films = state.blocks.filterIsInstance<BlockPersonCards>().single { it.type == PersonCardsType.MoviesAndSeries }
        assertEquals(setOf("m-1", "m-3", "m-6", "s-1"), films.items.map { it.cardInfo.resourceId }.toSet())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
