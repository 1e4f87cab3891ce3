package com.talnemex.v3.contracts

import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.v3.interactors.offline.MayOfflineState
import java.util.Date

object TvGuide {
    interface View {
        fun showState(mayOfflineState: MayOfflineState<TvGuideState<ShortChannelItem, ProgramEventItem>>)
    }

    interface Presenter {
        fun onChannelScrollToEvent(event: ProgramEventItem)
        fun onScrollChannels(firstVisiblePosition: Int, lastVisiblePosition: Int)
        fun onScrollChannelsIdleStateChanged(idle: Boolean)
        fun onTimelineScrollIdleStateChanged(idle: Boolean)
        fun onTimelineScrollTo(time: Date)
    }
}
