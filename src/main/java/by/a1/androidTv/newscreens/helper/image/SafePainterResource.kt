/*
 * Pairs a painter with whether its image is still loading.
 */
package by.a1.androidTv.newscreens.helper.image

import androidx.compose.ui.graphics.painter.Painter

data class SafePainterResource(
    val painter: Painter,
    val isLoading: Boolean,
)
