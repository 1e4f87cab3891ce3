/*
 * View renders competition calendar info wrapped in MayOfflineOrLoading; the presenter declares no
 * methods.
 */
package com.talnemex.v3.contract

import by.a1.common.content.sport.CompetitionCalendarInfo
import by.a1.common.utils.MayOfflineOrLoading

object CompetitionEventsCalendar {
    interface View {
        fun renderState(state: MayOfflineOrLoading<CompetitionCalendarInfo>)
    }

    interface Presenter

}
