/*
 * Shows a single-line caption in the TV Material labelLarge style, recolored with paletteLowI; the
 * caller's modifier goes straight to Text, so the caller sets placement and size.
 */
package by.a1.androidTv.newscreens.personalaccount.security.general.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.uikit.theme.paletteLowI

@Composable
fun ContainerTitle(
    modifier: Modifier = Modifier,
    text: String,
) {
    Text(
        modifier = modifier,
        text = text,
        overflow = TextOverflow.Companion.b(),
        maxLines = 1,
        style = MaterialTheme.typography.labelLarge.copy(
            color = paletteLowI,
            fontWeight = FontWeight.Companion.m()
        )
    )
}
