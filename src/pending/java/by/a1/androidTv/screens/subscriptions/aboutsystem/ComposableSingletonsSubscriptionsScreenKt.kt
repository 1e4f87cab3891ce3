/*
 * Holds a composable lazy-list item lambda, kept as one shared object, that renders the
 * available-subscriptions section title.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import by.a1.androidTv.R

object ComposableSingletonsSubscriptionsScreenKt {

    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(R.string.available_subscriptions)
    }
}
