/*
 * Handles each payment direction; a newer value cancels the unfinished handling of the previous
 * one.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.collectLatest

internal suspend fun MainActivity.collectPaymentDirection() {
    mainViewModel.paymentDirection.collectLatest(::handlePaymentDirection)
}
