/*
 * Holds a mini player's width, height and x/y offsets, all in Dp.
 */
package by.a1.androidTv.newscreens.player.components

import androidx.compose.ui.unit.Dp

data class MiniPlayerBounds(
    val width: Dp,
    val height: Dp,
    val offsetX: Dp,
    val offsetY: Dp,
)
