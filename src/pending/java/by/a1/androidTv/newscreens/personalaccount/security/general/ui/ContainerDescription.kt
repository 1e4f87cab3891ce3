/*
 * Renders description text as one Text composable styled from the theme's displayMedium
 * typography, recoloured with a palette colour.
 */
package by.a1.androidTv.newscreens.personalaccount.security.general.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.uikit.theme.paletteLowN

/**
 * Sets no line limit, so unlike ContainerTitle, long text wraps.
 */
@Composable
internal fun ContainerDescription(
    modifier: Modifier = Modifier,
    text: String,
) {
    // The caller's modifier passes straight through, so the call site sets size, padding and
    // placement.
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.displayMedium.copy(
            color = paletteLowN,
            fontWeight = FontWeight.Companion.d()
        )
    )
}
