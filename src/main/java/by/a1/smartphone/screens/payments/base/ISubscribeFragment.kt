/*
 * Wires a fragment to an ISubscribeHandler. collectSubscribeFlows launches lifecycle-bound
 * collectors that turn handler events into a PIN check, a dialog state, payment navigation or a
 * sign-in redirect. Payment navigation goes through handleNavPaymentEvent, which either opens an
 * external browser or routes the direction into the payments graph. It navigates directly when
 * already inside that graph and through the loader destination otherwise. closePaymentFlow hands
 * off to the shared NavController helper.
 */
package by.a1.smartphone.screens.payments.base

import android.app.Activity
import android.widget.Toast
import androidx.navigation.NavController
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.R
import by.a1.smartphone.screens.payments.isPaymentGraph
import by.a1.smartphone.screens.payments.navigate
import by.a1.smartphone.screens.payments.paymentLoader.PaymentLoaderFragmentArgs
import com.talnemex.externallink.UrlContentHelper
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

/**
 * Browser-based indirect payments stop here after the launch attempt, whether or not it succeeded;
 * every other direction continues to graph navigation.
 */
fun handleNavPaymentEvent(activity: Activity, paymentDirection: PaymentDirection, navController: NavController, analyticResourceType: String? = null, analyticResourceId: String? = null) {
    when (paymentDirection) {
        is PaymentDirection.IndirectPayment -> if (paymentDirection.paymentItem.externalBrowser) {
            openBrowserOrShowMessage(activity, paymentDirection.paymentItem.paymentUrl) {
                activity.getString(R.string.payment_message_external_browser, activity.getString(R.string.web_url))
            }
            return
        }
        else -> Unit
    }

    // Inside the payments graph the direction is navigated directly without popping the loader;
    // from outside, the payments graph is entered with the direction passed as the loader
    // fragment's arguments.
    if (navController.isPaymentGraph()) {
        paymentDirection.navigate(
            navController = navController,
            analyticResourceType = analyticResourceType,
            analyticResourceId = analyticResourceId,
            popUpToLoaderInclusive = false,
        )
    } else {
        navController.navigate(
            resId = R.id.navigation_payments,
            args = PaymentLoaderFragmentArgs(paymentDirection).toBundle(),
        )
    }
}

/**
 * Returns whether the browser launched; the message lambda is evaluated only on failure, so its
 * string lookup runs only when a toast is shown.
 */
fun openBrowserOrShowMessage(activity: Activity, url: String, message: () -> String): Boolean = UrlContentHelper.launchBrowser(activity, url)
    .also { launchSuccess ->
        if (!launchSuccess) {
            Toast.makeText(activity, message(), Toast.LENGTH_LONG).show()
        }
    }

interface ISubscribeFragment {

    val subscribeHandler: ISubscribeHandler

    fun Fragment.collectSubscribeFlows(
        setDialogState: (dialogUiState: DialogUiState?) -> Unit,
        analyticResourceType: String? = null, analyticResourceId: String? = null
    ) {
        // The handler is read once so every collector below works with the same instance. Each
        // launchWhenResumed block is tied to the view lifecycle and suspends while the view is
        // below the resumed state.
        val handler = subscribeHandler
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.collectPaymentEvent()
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.eventPinRequired.collect {
                // Every pin-required event starts a purchase PIN check; the callback launches a
                // new resumed-bound coroutine to report the entered code to the handler.
                runWithPinCheck(PinManager.PinCheckReason.Purchase) {
                    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                        handler.pinCodeEntered()
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            handler.eventShowDialog.collect {
                // A null dialog event yields null here, which clears the dialog; the dismiss
                // callback also clears it by setting null.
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
            // Each emitted direction is routed with the analytic values given to this call.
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
        navController.closePaymentFlowIfPossible()
    }
}
