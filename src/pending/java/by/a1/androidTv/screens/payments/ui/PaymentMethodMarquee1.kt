package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Int.MAX_VALUE iterations keeps the marquee repeating for as long as it stays on screen.
 */
internal object PaymentMethodMarquee1 {
    /**
     * A composable modifier extension, so it can only be applied during composition.
     */
    val marquee: @Composable Modifier.() -> Modifier = {
        val basicMarqueeModifier = basicMarquee(
            iterations = Int.MAX_VALUE,
        )
        basicMarqueeModifier
    }
}
