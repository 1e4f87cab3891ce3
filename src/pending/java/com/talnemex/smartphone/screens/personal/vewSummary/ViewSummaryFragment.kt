/*
 * Shows the view summary screen: the base fragment gets its view model from the factory lambda,
 * and Screen binds ViewSummaryViewModel.stateHandler to viewSummaryFragmentContent through
 * bindPageToComposable.
 */
package com.talnemex.smartphone.screens.personal.vewSummary

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import com.talnemex.common.StringRes
import com.talnemex.common.ui.pagestate.bindPageToComposable
import com.talnemex.smartphone.screens.base.ComposeFragment

class ViewSummaryFragment : ComposeFragment<ViewSummaryViewModel>(
    ViewSummaryViewModel::class,
    { ViewSummaryViewModel() },
) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The title is assigned in the composable body, so it runs again every time Screen
        // recomposes.
        toolbarTitleState.value = getString(StringRes.viewHistory)
        bindPageToComposable(viewModel.stateHandler) {
            viewSummaryFragmentContent()
        }
    }
}
