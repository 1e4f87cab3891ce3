/*
 * Moves focus when the payment screen opens: the description gets it if there is a full
 * description, else the payment methods if the list is non-empty, else nothing.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.ui.focus.FocusRequester

import by.a1.common.payments.PlanToPaymentMethod

internal fun requestInitialFocus(
  hasFullDescription: Boolean,
  descriptionFocusRequester: FocusRequester,
  paymentMethods: List<PlanToPaymentMethod>,
  paymentMethodsFocusRequester: FocusRequester,
) {
  when {
    hasFullDescription -> descriptionFocusRequester.requestFocus()
    paymentMethods.isNotEmpty() -> paymentMethodsFocusRequester.requestFocus()
    else -> Unit
  }
}
