package by.a1.common.player

import com.talnemex.eventbasedplayer.EventPlayerInterface

// Bound reference to the player's play action
internal fun playerControllerStartRewindTrackingPlay(receiver: EventPlayerInterface): () -> Unit =
    receiver::play
