package by.a1.androidTv.newscreens.actor.detail.viewmodel

import by.a1.androidTv.AndroidTvApplication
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

/** A person opened by id loads from the server with the rows of their filmography; an unknown id ends in the error state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class ActorDetailsScreenViewModelTest {

    @Test
    fun aPersonLoadsWithTheirFilmographyAndAnUnknownOneFails() {
        signIn()
        val viewModel = ActorDetailsScreenViewModel(null, "p-1")
        awaitMain { !viewModel.state.value.isLoading || viewModel.state.value.isError }
        assertEquals("Anna Lee", viewModel.state.value.person.name)
        // her films and series in the stand-in's catalogue; she has no programmes or audio shows, whose rows drop out
        assertEquals(
            listOf(listOf("m-1", "m-3", "m-6", "s-1")),
            viewModel.state.value.blocks.map { block -> block.contentRow!!.items.filterIsInstance<CardItem>().map { it.contentIdentity.id } },
        )

        val unknown = ActorDetailsScreenViewModel(null, "p-unknown")
        awaitMain { unknown.state.value.isError }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
