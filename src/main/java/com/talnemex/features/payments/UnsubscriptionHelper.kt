package com.talnemex.features.payments

import android.content.res.Resources
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.lib.R
import com.talnemex.v3.interactors.subscriptions.UnsubscribeFromSubscription
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.navigation.Router
import kotlinx.coroutines.CompletableDeferred

/**
 * Unsubscribes a screen's subscription once the user confirms it in a dialog ([showDialog], null once closed).
 * [showPopup] hands over the screen's router, as for [PurchaseHelper].
 */
class UnsubscriptionHelper(
    private val resources: Resources,
    private val showDialog: (AlertDialogState?) -> Unit,
    private val showPopup: ((Router) -> Unit) -> Unit
) {
    suspend fun unsubscribe(subscription: SubscriptionItem) {
        val answer = CompletableDeferred<Boolean>()
        showDialog(
            AlertDialogState(
                message = resources.getString(R.string.unsubscribe_question, subscription.product.name),
                positiveButtonText = resources.getString(R.string.unsubscribe),
                negativeButtonText = resources.getString(android.R.string.cancel),
                onResult = { answer.complete(it == AlertDialogState.Result.POSITIVE) },
                onDismiss = { answer.complete(false) }
            )
        )
        val confirmed = try {
            answer.await()
        } finally {
            showDialog(null)
        }
        if (confirmed) UnsubscribeFromSubscription.unsubscribe(subscription.id).await()
    }
}
