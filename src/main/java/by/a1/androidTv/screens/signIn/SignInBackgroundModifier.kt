/*
 * Paints a vertical gradient between two color resources behind any modifier; it is a composable
 * extension lambda so the colors can be resolved during composition.
 */
package by.a1.androidTv.screens.signIn

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import by.a1.androidTv.R

/**
 * The first color sits at the top and blends into the second at the bottom.
 */
private val SignInBackgroundModifier: @Composable Modifier.() -> Modifier = {
    background(
        brush = Brush.verticalGradient(
            colors = listOf(
                colorResource(R.color.background_gradient_first_v3),
                colorResource(R.color.background_gradient_second_v3)
            )
        )
    )
}
