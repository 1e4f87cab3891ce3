/*
 * Shows a circular progress spinner, sized to its content, for a purchasable product while its
 * payment is pending.
 */
package by.a1.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus

@Composable
internal fun Purchasable.Product.SubscribeButtonProgress() {
  // Any other payment status emits nothing here.
  if (paymentStatus is PaymentStatus.Pending) {
    CircularProgressIndicator(modifier = Modifier.wrapContentSize())
  }
}
