package com.talnemex.rxplayer

import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.PlayerState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.observers.TestSubscriber

/** A scale set through the player's own controller reaches the state that the player reports. */
@RunWith(RobolectricTestRunner::class)
class RxPlayerTest {

    @Test
    fun aScaleSetThroughThePlayersControllerReachesItsState() {
        val player = RxPlayer({ error("no stream is loaded here") }, {})
        val states = TestSubscriber<PlayerState>()
        player.observeState().subscribe(states)

        @Suppress("UNCHECKED_CAST")
        val status = RxPlayer::class.java.getDeclaredMethod("getOnStatusChanged").apply { isAccessible = true }
            .invoke(player) as RxPlayerEvent<PlaybackStatus>
        status.send(PlaybackStatus.PAUSED)
        player.scaleController.setScaleType(PlayerScaleType.FIT_XY)

        assertEquals(PlayerScaleType.FIT_XY, (states.onNextEvents.last() as PlayerState.Active).playbackState.scaleType)
    }
}
