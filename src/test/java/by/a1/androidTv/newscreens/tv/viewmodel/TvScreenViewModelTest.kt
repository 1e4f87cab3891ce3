package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.common.awaitMain
import by.a1.common.content.events.EventType
import by.a1.common.signIn
import by.a1.common.content.events.EventsRepository
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * Once the main screen has loaded the menu, the TV screen shows the channel groups of the TV page
 * (favourites first for a signed-in viewer) and opens all channels with the first one selected and its programme
 * events, the one on air now marked current.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class TvScreenViewModelTest {

    @Test
    fun theTvScreenShowsTheGroupsAndChannels() {
        signIn()
        NewMainAndroidTvViewModel().reloadPagesJob()
        val viewModel = TvScreenViewModel()
        val state = viewModel.screenState
        awaitMain { state.value.groups.isNotEmpty() }
        assertEquals(listOf("izbrannoe", "pg-tv-all", "pg-tv-sport"), state.value.groups.map { it.data.groupId })

        awaitMain { state.value.selectedGroupChannels.isNotEmpty() }
        assertEquals("pg-tv-all", state.value.availableGroup?.data?.groupId)
        assertEquals(listOf("ch-1", "ch-2", "ch-3", "ch-4"), state.value.selectedGroupChannels.map { it.data.channelId })
        assertEquals("ch-1", state.value.availableChannel?.data?.channelId)

        awaitMain { state.value.selectedChannelEpg.isNotEmpty() }
        val now = System.currentTimeMillis()
        val current = state.value.selectedChannelEpg.single { it.data.type == EventType.CURRENT }.data
        assertTrue(current.channelId == "ch-1" && current.startAt.time <= now && now < current.finishAt.time)
    }

    /** The route program_events/{eventId} opens the TV screen on the event's channel with that event selected. */
    @Test
    fun aProgrammeEventOpensItsChannelWithTheEventSelected() {
        signIn()
        NewMainAndroidTvViewModel().reloadPagesJob()
        val now = System.currentTimeMillis()
        val events = runBlocking {
            KTP.openRootScope().getInstance(EventsRepository::class.java).getOrLoadEventsByInterval("ch-1", Date(now - 6 * 3_600_000), Date(now))
        }
        val catchup = events.last { it.endAt.time <= now }.id
        val state = TvScreenViewModel(null, null, catchup).screenState
        awaitMain { state.value.selectedChannelEpg.any { it.isSelected } }
        assertEquals("ch-1", state.value.availableChannel?.data?.channelId)
        val selected = state.value.selectedChannelEpg.single { it.isSelected }.data
        assertEquals(catchup to EventType.CATCHUP, selected.programId to selected.type)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
