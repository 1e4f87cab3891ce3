/*
 * Gives a Modifier a rounded background with a top-to-bottom two-color gradient taken from color
 * resources.
 */
package by.a1.androidTv.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R

/**
 * Must be composable because colorResource reads resources from the composition; the 5 dp corner
 * shape limits only the painted gradient.
 */
@Composable
fun Modifier.SearchPageBackground(): Modifier = this.background(
    brush = Brush.verticalGradient(
        colors = listOf(
            colorResource(id = R.color.active_gradient_first_v3),
            colorResource(id = R.color.active_gradient_second_v3),
        ),
    ),
    shape = RoundedCornerShape(5.dp),
)
