/*
 * Builds the lazy-list item that shows the payment selection header and wires its callbacks to
 * shared state. Focus changes on the description button are written to descriptionButtonIsFocused
 * through setFlag, gaining focus sets toggleState to true, and a third callback passes focus to
 * the payment methods. The callbacks are remembered, so each recomposition hands the header the
 * same lambda instances.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

internal fun PaymentItemContent(
  data: PaymentSelectionHeaderData,
  index: Int,
  hasFullDescription: Boolean,
  descriptionFocusRequester: FocusRequester,
  descriptionButtonIsFocused: MutableState<Boolean>,
  toggleState: MutableState<Boolean>,
  paymentMethodsFocusRequester: FocusRequester,
): @Composable LazyItemScope.() -> Unit = {
  val isDescriptionButtonFocused = getFlag(descriptionButtonIsFocused)
  val onFocusStateChange = remember {
    { focused: Boolean -> setFlag(descriptionButtonIsFocused, focused) }
  }
  val onFocusGained = remember { { setToggle(toggleState, true) } }
  val requestFocusHandler = remember {
    {
      // Passes focus to the payment-method list, then returns true to whatever calls this handler
      // inside the header.
      paymentMethodsFocusRequester.requestFocus()
      true
    }
  }
  PaymentSelectionHeader(
    data,
    index,
    hasFullDescription,
    descriptionFocusRequester,
    isDescriptionButtonFocused,
    onFocusStateChange,
    onFocusGained,
    requestFocusHandler,
  )
}
