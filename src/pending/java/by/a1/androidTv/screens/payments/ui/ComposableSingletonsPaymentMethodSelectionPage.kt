package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN

/**
 * The grid item type requires the LazyGridItemScope receiver, but neither lambda uses it.
 */
@Suppress("UnusedReceiverParameter")
internal object ComposableSingletonsPaymentMethodSelectionPage {
    /**
     * Stored once on the object, so every use gets the same lambda instance instead of a new one.
     */
    @JvmField
    val lambda1: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.E),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            color = paletteLowI,
        )
    }

    @JvmField
    val lambda2: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.J1),
            style = MaterialTheme.typography.bodyLarge,
            color = paletteLowN,
        )
    }
}
