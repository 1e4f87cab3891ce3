/*
 * Provides a composable modifier extension that draws a 2 dp border in the theme's primary colour,
 * using the shared rounded banner shape.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val BigBannerFocusBorder: @Composable Modifier.() -> Modifier = {
    border(
        border = BorderStroke(2.dp, MaterialTheme.colors.primary),
        shape = bannerRoundedCorner
    )
}
