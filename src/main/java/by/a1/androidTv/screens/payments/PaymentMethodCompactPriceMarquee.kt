/*
 * Modifier extension that makes the compact price text marquee-scroll for Int.MAX_VALUE
 * iterations, so in practice it never stops.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val PaymentMethodCompactPriceMarquee: @Composable Modifier.() -> Modifier = {
  basicMarquee(iterations = Int.MAX_VALUE)
}
