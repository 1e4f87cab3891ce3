package by.a1.androidTv.screens.player

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Content lambda for AnimatedContent. It receives the hint string as its target state and shows it
 * as medium-weight subtitle text.
 */
internal val playersToolbarHints: @Composable() AnimatedContentScope.(String) -> Unit = { hints ->
    Text(
        text = hints,
        style = MaterialTheme.typography.subtitle2,
        fontWeight = FontWeight.Medium
    )
}
