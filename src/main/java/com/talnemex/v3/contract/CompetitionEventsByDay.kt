/*
 * View renders program event items wrapped in MayOfflineOrLoading; the presenter declares no
 * methods.
 */
package com.talnemex.v3.contract

import by.a1.common.utils.MayOfflineOrLoading
import by.a1.common.content.events.items.ProgramEventItem

object CompetitionEventsByDay {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<ProgramEventItem>>)
    }

    interface Presenter

}
