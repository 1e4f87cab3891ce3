package by.a1.smartphone.screens.matchDetails

import by.a1.common.awaitMain
import by.a1.common.features.contentDetails.bindStorageService
import by.a1.common.player.states.PlayerContentStatus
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

/** A match on air now opens live, with its sides and highlights. */
@RunWith(RobolectricTestRunner::class)
class MatchDetailsViewModelTest {

    @Test
    fun aMatchOnAirOpensLiveWithHighlights() {
        signIn()
        bindStorageService()
        val viewModel = MatchDetailsViewModel(KTP.openRootScope(), "mt-1", null, false)
        viewModel.tryLoadPage()
        awaitMain { viewModel.pageState.value is PlayerContentStatus.Ready.Match }
        val match = (viewModel.pageState.value as PlayerContentStatus.Ready.Match).item
        assertEquals(listOf("Lions", "Eagles"), listOf(match.info.firstCompetitor?.name, match.info.secondCompetitor?.name))
        assertEquals(listOf("Opening goal", "Penalty save"), match.highlights.map { it.title })
        assertEquals(match.livePlayableInfo, match.playableInfo)
        assertNotNull(match.playableInfo)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
