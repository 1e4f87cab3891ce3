package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventItem

object CompetitionEventsByDay {
    interface View {
        /**
         * The state may be offline or loading instead of an event list.
         */
        fun renderState(state: MayOfflineOrLoading<List<ProgramEventItem>>)
    }

    interface Presenter

}
