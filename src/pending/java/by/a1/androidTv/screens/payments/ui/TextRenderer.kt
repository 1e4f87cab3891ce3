package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.layout.g
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.uikit.theme.paletteLowI

/**
 * The text is fixed at construction and is shown in up to three lines.
 */
internal class TextRenderer(private val text: String) {
    /**
     * Anything past the third line is cut according to the overflow setting.
     */
    val renderText: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = text,
            modifier = Modifier.g(0.7f),
            style = MaterialTheme.typography.headlineSmall
                .copy(fontWeight = FontWeight.Companion.h()),

            maxLines = 3,
            overflow = TextOverflow.Companion.b(),
            color = paletteLowI
        )
    }
}
