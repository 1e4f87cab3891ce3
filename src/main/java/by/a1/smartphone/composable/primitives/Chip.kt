/*
 * Draws a pill-shaped chip in one of two styles picked by isGradient: a gradient button with zero
 * default and pressed elevation, or a transparent outlined button with white content. Both styles
 * forward clicks to onClicked and render the caller's content inside.
 */
package by.a1.smartphone.composable.primitives

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import by.a1.common.widgets.ButtonGradientM3
import by.a1.common.widgets.OutlinedButtonM3
import by.a1.smartphone.R

@Composable
fun Chip(isGradient: Boolean, modifier: Modifier = Modifier, onClicked: () -> Unit, small: Boolean, content: @Composable () -> Unit) {
    val borderWidth = 1.dp
    // Small chips are 35.dp tall and others 40.dp; the gradient button takes this as a parameter,
    // while the outlined one gets it as a height modifier.
    val height = if (small) 35.dp else 40.dp

    if (isGradient) {
        ButtonGradientM3({ onClicked() }, modifier = modifier.wrapContentWidth(),
            shape = CircleShape,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            ),
            height = height
        ) { content() }
    } else {
        OutlinedButtonM3({ onClicked() }, modifier = modifier.height(height).wrapContentWidth(),
            shape = CircleShape,
            border = BorderStroke(borderWidth, colorResource(R.color.white_v3).copy(alpha = 0.38f)),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = colorResource(R.color.white_v3)),
        ) { content() }
    }
}
