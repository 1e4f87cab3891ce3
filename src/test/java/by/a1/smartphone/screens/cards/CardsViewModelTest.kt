package by.a1.smartphone.screens.cards

import by.a1.common.awaitMain
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardItem
import by.a1.common.features.selection.ItemsGroup
import by.a1.common.signIn
import com.talnemex.difflist.ItemWithSelection
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** "see all" of a person's block lists every film and series the person takes part in. */
@RunWith(RobolectricTestRunner::class)
class CardsViewModelTest {

    @Test
    fun seeAllListsAPersonsFilms() {
        signIn()
        val viewModel = CardsViewModel(
            KTP.openRootScope().openSubScope(CardsViewModel::class.java),
            CardsType.PersonCards("p-1", "default"), null, listOf(ContentType.MOVIES, ContentType.SERIES), CardsContext.Screen("default"),
        )
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content?.selectionState?.groups.orEmpty().isNotEmpty() }
        val cards = viewModel.stateHandler.content!!.selectionState.groups.flatMap { (it as ItemsGroup<*>).items }
            .map { ((it as ItemWithSelection<*>).item as CardItem).cardInfo.resourceId }
        assertEquals(setOf("m-1", "m-3", "m-6", "s-1"), cards.toSet())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
