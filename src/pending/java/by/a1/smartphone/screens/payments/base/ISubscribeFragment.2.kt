package by.a1.smartphone.screens.payments.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.users.security.PinManager
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.screens.common.navController
import by.a1.smartphone.screens.common.navigateToAccount
import by.a1.smartphone.screens.common.navigateToSignIn
import by.a1.smartphone.screens.common.navigateToSubscriptions
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.screens.payments.closePaymentFlowIfPossible
import by.a1.smartphone.screens.payments.dialogs.toDialogUiState

interface ISubscribeFragment {

    val subscribeHandler: ISubscribeHandler

    fun Fragment.collectSubscribeFlows(
        setDialogState: (dialogUiState: DialogUiState?) -> Unit,
        analyticResourceType: String? = null, analyticResourceId: String? = null
    ) {
        // Read once so every collector below works on the same handler instance.
        val handler = subscribeHandler
        // Each collector pauses while the view is below RESUMED and stops when the view is
        // destroyed, so no event is handled off-screen.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.collectPaymentEvent()
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.eventPinRequired.collect {
                runWithPinCheck(PinManager.PinCheckReason.Purchase) {
                    // The PIN callback is not tied to these collectors, so a fresh launch defers
                    // pinCodeEntered until the view is resumed again.
                    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                        handler.pinCodeEntered()
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.eventShowDialog.collect {
                // A null event yields null here, which clears the dialog; the dismiss action also
                // passes null.
                setDialogState(
                    it?.toDialogUiState(
                        resources,
                        { handler.subscribeConfirmed() },
                        navController::navigateToSubscriptions,
                        navController::navigateToAccount,
                        { setDialogState(null) },
                        true
                    )
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.eventPaymentNavigation.collect { direction ->
                handleNavPaymentEvent(
                    requireActivity(),
                    direction,
                    navController,
                    analyticResourceType,
                    analyticResourceId
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.eventNeedAuth.collect {
                navController.navigateToSignIn()
            }
        }
    }

    fun Fragment.closePaymentFlow() {
        closePaymentFlowIfPossible(navController)
    }
}
