/*
 * Hosts the payments history screen as a Compose fragment. Each composition hides the toolbar and
 * hands page rendering to the view model's state handler, along with a login click action and an
 * analytics screen for the idle bottom slot.
 */
package com.talnemex.smartphone.screens.personal.paymentsHistory

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import com.talnemex.common.ui.pagestate.bindPageToComposable
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import i2.d_2

class PaymentsHistoryFragment :
    ComposeFragment<PaymentsHistoryViewModel>(
        PaymentsHistoryViewModel::class,
        { _, _ ->
            PaymentsHistoryViewModel()
        },
        false,
    ) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This is set inside composition, so the toolbar is hidden again on every recomposition of
        // this screen.
        toolbarVisibleState.value = false
        viewModel.stateHandler.bindPageToComposable(
            onLoginClick = {
                d_2.a(this).M(R.id.action_paymentsHistoryFragment_to_navigation_auth)
            },
            idleBottom = {
                AnalyticsScreen(type = AnalyticsScreenType.HistoryEmpty)
            },
        )
    }
}
