/*
 * Suspending helper that runs from a coroutine and calls q(1, 0) on the page list state only while
 * the payment-methods flag reads as set.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToPaymentMethodsOnFocus(
  pageListState: LazyListState,
  paymentMethodsIsFocused: MutableState<Boolean>,
) {
  if (getVisible(paymentMethodsIsFocused)) pageListState.q(1, 0)
}
