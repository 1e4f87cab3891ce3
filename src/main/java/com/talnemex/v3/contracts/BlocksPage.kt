package com.talnemex.v3.contracts

import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.votes.VoteOfferState
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.navigation.Router

object BlocksPage {
    interface View {
        val router: Router

        fun renderState(state: MayOfflineOrLoading<List<Any>>)
    }

    interface Presenter {
        fun onHandleScrollNearEnd()
        fun onNegativeVoteClick(state: VoteOfferState)
        fun onPositiveVoteClick(state: VoteOfferState)
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
