package com.talnemex.v3.contract

import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.MayOfflineOrLoading

object CompetitionEventsCalendar {
    interface View {
        /**
         * Offline and loading states share this single render entry point.
         */
        fun renderState(state: MayOfflineOrLoading<CompetitionCalendarInfo>)
    }

    interface Presenter

}
