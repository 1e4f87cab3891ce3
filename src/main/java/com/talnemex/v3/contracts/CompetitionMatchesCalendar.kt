package com.talnemex.v3.contracts

import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.utils.MayOfflineOrLoading

object CompetitionMatchesCalendar {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>)
    }

    interface Presenter {
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
