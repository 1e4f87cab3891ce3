package com.talnemex.utils

import com.talnemex.libmediaplayercommon.base.states.AbstractMediaPlayerEventsListener
import com.talnemex.v3.entities.utils.WatchCompletedEvent

/**
 * The last of the player listeners: a stream played to its end sends the watch-completed event.
 */
class PlayerListenersCreatorWatchCompleteListener : AbstractMediaPlayerEventsListener() {
    override fun onCompletion() {
        WatchCompletedEvent.sendEvent()
    }
}
