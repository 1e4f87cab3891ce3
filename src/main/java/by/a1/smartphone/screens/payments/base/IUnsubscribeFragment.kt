/*
 * Lets a Fragment run an unsubscription held by an IUnsubscribeHandler: collectUnsubscribeFlows
 * turns the handler's state into a confirmation dialog and routes its deeplink events, while
 * startUnsubscribing hands a subscription to that same handler.
 */
package by.a1.smartphone.screens.payments.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.a1.common.content.payments.base.IUnsubscribeHandler
import by.a1.common.content.payments.base.UnsubscriptionEvent
import by.a1.common.content.payments.base.UnsubscriptionState
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.screens.common.router
import by.a1.smartphone.screens.payments.dialogs.toDialogUiState

interface IUnsubscribeFragment {

    val unsubscribeHandler: IUnsubscribeHandler

    fun Fragment.collectUnsubscribeFlows(showDialog: (DialogUiState?) -> Unit) {
        // Reads the property once so both coroutines capture the same handler instance.
        val unsubscribeHandler = unsubscribeHandler
        // Reading viewLifecycleOwner requires the fragment's view to exist, and collection is
        // paused while the view is below the resumed state.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            unsubscribeHandler.unsubscriptionState.collect {
                // Any state other than ConfirmRequired hides the dialog
                showDialog(
                    (it as? UnsubscriptionState.ConfirmRequired)?.toDialogUiState(
                        resources,
                        unsubscribeHandler::dismissUnsubscription,
                        unsubscribeHandler::confirmUnsubscription,
                        unsubscribeHandler::confirmUnsubscription,
                        unsubscribeHandler::handleDeeplink
                    )
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // The when has one branch, so Deeplink is the only event this fragment acts on, by
            // navigating the router to its uri.
            unsubscribeHandler.event.collect { event ->
                when (event) {
                    is UnsubscriptionEvent.Deeplink -> router.navigate(event.uri)
                }
            }
        }
    }

    fun startUnsubscribing(subscription: SubscriptionItem) {
        unsubscribeHandler.startUnsubscribing(subscription)
    }
}
