/*
 * Renders a pill-shaped chip whose style depends on selection: a gradient button with zero
 * elevation when selected, otherwise a transparent outlined button, both sharing one click
 * callback and content slot.
 */
package com.talnemex.smartphone.composable.primitives

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import by.a1.common.widgets.ButtonGradientM3
import by.a1.common.widgets.OutlinedButtonM3
import resources.AppColors

@Composable
fun Chip(
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
    isFilterRow: Boolean,
    content: @Composable () -> Unit
) {
    // Filter rows get 35 dp chips and other rows 40 dp; the gradient branch receives this as its
    // height argument, while the outlined branch applies it as a height modifier.
    val height = if (isFilterRow) 35.dp else 40.dp

    if (selected) {
        ButtonGradientM3(
            onClick = onClicked,
            modifier = modifier.wrapContentHeight(),
            elevation = ButtonDefaults.elevation(0.dp, 0.dp),
            shape = CircleShape,
            height = height,
            enabled = true,
            content = { content() }
        )
    } else {
        // Unselected chips draw a 1 dp border in the content color at 38% alpha over a transparent
        // background, with content in the full content color.
        OutlinedButtonM3(
            onClick = onClicked,
            modifier = modifier.height(height).wrapContentHeight(),
            shape = CircleShape,
            enabled = true,
            border = BorderStroke(1.dp, colorResource(AppColors.content).copy(alpha = 0.38f)),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = colorResource(AppColors.content)
            ),
            content = { content() }
        )
    }
}
