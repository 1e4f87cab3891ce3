package com.talnemex.smartphone.screens.main

import by.a1.common.player.states.PlayerControllerState
import kotlinx.coroutines.flow.FlowCollector

// Maps each player state to whether it has a related content playlist.
fun FlowCollector<Boolean>.collectPlaylistPresence() = FlowCollector<PlayerControllerState> {
    // A playlist that is present counts as true even when it has no items.
    this@collectPlaylistPresence.emit(it.relatedContentPlaylist != null)
}
