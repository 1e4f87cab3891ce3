package by.a1.androidTv.screens.payments.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.uikit.theme.paletteLowI

/**
 * No size modifier is applied, so the caption takes the size the grid cell gives it.
 */
internal class CaptionRenderer(private val text: String) {
    /**
     * Limited to three lines, with the rest cut according to the overflow setting.
     */
    val renderCaption: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = text,
            style = MaterialTheme.typography.displayLarge,
            maxLines = 3,
            overflow = TextOverflow.Companion.b(),
            color = paletteLowI
        )
    }
}
