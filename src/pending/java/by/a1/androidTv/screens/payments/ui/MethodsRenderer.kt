/*
 * Wraps a fixed list of payment labels as a grid-item composable that passes them to
 * callPaymentSelectionLabels.
 */
package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class MethodsRenderer(private val methods: List<PaymentSelectionLabel>) {
    val renderMethods: @Composable LazyGridItemScope.() -> Unit = {
        callPaymentSelectionLabels(
            methods
        )
    }
}
