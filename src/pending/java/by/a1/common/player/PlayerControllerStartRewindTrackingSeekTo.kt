package by.a1.common.player

import com.talnemex.eventbasedplayer.EventPlayerInterface

// Bound reference to the player's seek action
internal fun playerControllerStartRewindTrackingSeekTo(receiver: EventPlayerInterface): (Int) -> Unit =
    receiver::seekTo
