package by.a1.smartphone.screens.personal.paymentsHistory

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.navigation.fragment.findNavController
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment

class PaymentsHistoryFragment : ComposeFragment<PaymentsHistoryViewModel>(PaymentsHistoryViewModel::class, { _, _ ->
    PaymentsHistoryViewModel()
}, false) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every recomposition, so the toolbar stays hidden while this screen is
        // shown.
        showToolbar.value = false

        val stateHandler = data.stateHandler
        BindPageToComposable(
            stateHandler,
            {
                // This first lambda opens sign-in; the second renders the loaded state.
                findNavController().navigate(R.id.actionSignIn)
            }
        ) { state ->
            PaymentsHistoryScreen(state)
        }
    }
}
