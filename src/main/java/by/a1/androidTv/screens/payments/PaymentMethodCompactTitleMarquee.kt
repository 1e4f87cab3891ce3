/*
 * Modifier extension that makes the compact title marquee-scroll for Int.MAX_VALUE iterations, so
 * in practice it keeps repeating.
 */
package by.a1.androidTv.screens.payments

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val PaymentMethodCompactTitleMarquee: @Composable Modifier.() -> Modifier = {
  basicMarquee(iterations = Int.MAX_VALUE)
}
