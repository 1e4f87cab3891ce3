/*
 * The view renders a single-table competition stage wrapped in an offline-or-loading state, and
 * the presenter declares no methods.
 */
package com.talnemex.v3.contract

import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.utils.MayOfflineOrLoading

object SingleTableStageScreen {
    interface View {
        fun renderState(state: MayOfflineOrLoading<CompetitionStageItem.SingleTableStage>)
    }

    interface Presenter
}
