/*
 * Connects an ISubscribeHandler's events to this screen while it is composed. Five effects, each
 * keyed on the handler, run only while the lifecycle is RESUMED. One runs the handler's
 * payment-event collection. The rest handle PIN, dialog, payment-navigation and sign-in events by
 * calling back into the handler, passing dialog state up through onDialogStateChange, or
 * navigating. A new handler instance cancels and restarts every effect.
 */
package by.a1.smartphone.screens.playerNew

import android.app.Activity
import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.screens.common.navigateToAccount
import by.a1.smartphone.screens.common.navigateToSignIn
import by.a1.smartphone.screens.common.navigateToSubscriptions
import by.a1.smartphone.screens.payments.base.handleNavPaymentEvent
import by.a1.smartphone.screens.payments.dialogs.toDialogUiState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun SubscribeFlowsHandler(
    subscribeHandler: ISubscribeHandler,
    navController: NavController,
    resources: Resources,
    onDialogStateChange: (DialogUiState?) -> Unit,
    analyticResourceType: String? = null,
    analyticResourceId: String? = null,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // This scope belongs to the composition, not to any lifecycle block, so work started in it
    // below can outlive the collector that started it.
    val coroutineScope = rememberCoroutineScope()

    LaunchedEffect(subscribeHandler) {
        // repeatOnLifecycle cancels this block when the lifecycle drops below RESUMED and runs it
        // again from the start on the next resume, so no events are handled while the screen is
        // paused.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            subscribeHandler.collectPaymentEvent()
        }
    }

    LaunchedEffect(subscribeHandler) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            subscribeHandler.eventPinRequired.collectLatest {
                // Launching in the composition scope keeps pinCodeEntered running even if
                // collectLatest cancels this handler for a newer event or the lifecycle leaves
                // RESUMED.
                coroutineScope.launch {
                    subscribeHandler.pinCodeEntered()
                }
            }
        }
    }

    LaunchedEffect(subscribeHandler) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // A null dialog clears the shown dialog, and dismissing also sets the state to null.
            subscribeHandler.eventShowDialog.collectLatest { dialog ->
                onDialogStateChange(
                    dialog?.toDialogUiState(
                        resources = resources,
                        onConfirmSubscribe = { subscribeHandler.subscribeConfirmed() },
                        goToSubscriptions = { navController.navigateToSubscriptions() },
                        goToProfile = { navController.navigateToAccount() },
                        onDismiss = { onDialogStateChange(null) },
                    )
                )
            }
        }
    }

    LaunchedEffect(subscribeHandler) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            subscribeHandler.eventPaymentNavigation.collectLatest { direction ->
                (navController.context as? Activity)?.let { activity ->
                    handleNavPaymentEvent(
                        activity = activity,
                        paymentDirection = direction,
                        navController = navController,
                        analyticResourceType = analyticResourceType,
                        analyticResourceId = analyticResourceId
                    )
                }
            }
        }
    }

    LaunchedEffect(subscribeHandler) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            subscribeHandler.eventNeedAuth.collectLatest {
                navController.navigateToSignIn()
            }
        }
    }
}
