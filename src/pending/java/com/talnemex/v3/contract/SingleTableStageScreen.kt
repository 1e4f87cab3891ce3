package com.talnemex.v3.contract

import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.MayOfflineOrLoading

object SingleTableStageScreen {
    interface View {
        fun renderState(state: MayOfflineOrLoading<CompetitionStageItem.SingleTableStage>)
    }

    /**
     * Empty marker interface: this screen's presenter exposes no actions.
     */
    interface Presenter
}
