package by.a1.common.player

import com.talnemex.eventbasedplayer.EventPlayerInterface

// Bound reference to the player's pause action
internal fun playerControllerStartRewindTrackingPause(receiver: EventPlayerInterface): () -> Unit =
    receiver::pause
