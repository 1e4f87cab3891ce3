package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.layout.g
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.screens.payments.data.PaymentSelectionHeaderData
import by.a1.uikit.theme.paletteLowI

/**
 * The title is fixed when the renderer is built, so a changed title needs a new renderer.
 */
internal class HeaderRenderer(private val data: PaymentSelectionHeaderData) {
    /**
     * Titles longer than two lines are cut according to the overflow setting.
     */
    val renderHeader: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = data.title,
            modifier = Modifier.g(0.5f),
            style = MaterialTheme.typography.headlineLarge
                .copy(fontWeight = FontWeight.Companion.c()),

            maxLines = 2,
            overflow = TextOverflow.Companion.b(),
            color = paletteLowI
        )
    }
}
