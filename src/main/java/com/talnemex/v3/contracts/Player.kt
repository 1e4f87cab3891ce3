package com.talnemex.v3.contracts

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContent
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.PlaybackPosition

object Player {
    interface View {
        fun play()
        fun setState(state: State)
    }

    interface Presenter {
        fun onIdle()
        fun onActive()
        fun onPlaybackPositionChanged(position: PlaybackPosition)
    }

    /**
     * What the player shows: the content, the event that plays on it now, and the content that is
     * still loading (shown as such until its details come).
     */
    data class State(
        val content: PlayableContent?,
        val currentEvent: ProgramEventItem?,
        val loadingContent: ContentIdentity?
    )
}
