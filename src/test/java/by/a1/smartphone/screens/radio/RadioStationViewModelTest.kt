package by.a1.smartphone.screens.radio

import androidx.lifecycle.ViewModelProvider
import by.a1.common.player.RelatedContentContext
import by.a1.smartphone.PhoneStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * As far as it runs: a radio card puts its station in the mini bar, with the collection's previous and next
 * stations known for the player's next/previous; closing the mini bar removes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadioStationViewModelTest {
    private val phone = PhoneStart()

    @After
    fun stop() = phone.stop()

    @Test
    fun aStationShowsInTheMiniBarWithItsNeighbours() {
        val activity = phone.startMainActivity().get()
        val radio = ViewModelProvider(activity, RadioStationViewModel.factory())[RadioStationViewModel::class.java]

        activity.playRadioInMini("r-1", RelatedContentContext.Collection("col-radio"), null)
        check(phone.idleUntil { activity.miniRadioState.value?.stationId == "r-1" && radio.uiState.value.hasNext }) {
            "mini ${activity.miniRadioState.value}, screen ${radio.uiState.value}"
        }
        assertEquals("City FM", activity.miniRadioState.value!!.title)
        assertEquals(true, radio.uiState.value.hasPrevious)

        activity.closeMiniRadio()
        assertEquals(null, activity.miniRadioState.value)
    }
}
