package by.a1.smartphone.screens

import android.content.Context
import androidx.navigation.NavController
import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.smartphone.R

class WatchAvailabilityCallbacks(
    val context: Context?,
    val navController: NavController,
    val onPlay: () -> Unit,
    val onPurchaseRequired: (Purchasable.Content) -> Unit,
    val onEulaAcceptanceRequired: (SentenceWithLinks) -> Unit,
    val onTryAgain: () -> Unit
) {

    /**
     * Only AuthRequired and UnpaidSubscription navigate from here. Every other state is handed to
     * the callback supplied by the caller.
     */
    fun onClick(availability: WatchAvailabilityState) {
        when (availability) {
            is WatchAvailabilityState.PurchaseRequired -> {
                onPurchaseRequired(availability.content)
            }
            is WatchAvailabilityState.ReadyToWatch -> {
                onPlay()
            }
            is WatchAvailabilityState.EulaAcceptanceRequired -> {
                onEulaAcceptanceRequired(availability.sentence)
            }
            is WatchAvailabilityState.AuthRequired -> {
                navController.navigate(R.id.actionSignIn)
            }
            is WatchAvailabilityState.UnpaidSubscription -> {
                navController.navigate(R.id.actionSubscriptionsAndPayments)
            }
            is WatchAvailabilityState.Error -> {
                // An error state leads to a retry, not to navigation.
                onTryAgain()
            }
            else -> Unit
        }
    }
}
