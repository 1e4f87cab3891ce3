/*
 * Shows the view summary inside a compose fragment. It sets the toolbar title from a string
 * resource, then binds the view model's page state handler so that the summary content is drawn
 * for each non-null state it delivers.
 */
package by.a1.smartphone.screens.personal.vewSummary

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import by.a1.common.R
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.common.utils.ViewSummaryState
import by.a1.common.viewmodels.ViewSummaryViewModel
import by.a1.smartphone.screens.base.ComposeFragment

class ViewSummaryFragment : ComposeFragment<ViewSummaryViewModel>(
    ViewSummaryViewModel::class,
    { _, _ -> ViewSummaryViewModel() },
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        stateToolbarTitle.value = getString(R.string.view_summary)

        // A null state draws nothing here; only a present state reaches ViewSummaryScreen.
        BindPageToComposable(data.stateHandler) { state ->
            state?.let { ViewSummaryScreen(it) }
        }
    }
}

@Composable
fun ViewSummaryScreen(uiState: ViewSummaryState) = ComposableSingletonsViewSummaryFragmentKt.viewSummaryContent(uiState)
