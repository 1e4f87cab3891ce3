/*
 * Wraps caller content in a full-width box that takes its height from the content and, when
 * isFocused is set, paints a vertical two-colour gradient behind it.
 */
package by.a1.androidTv.screens.main.menu.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.utils.runIf

@Composable
fun FocusedBackground(
    content: @Composable
        (BoxScope.() -> Unit),
    isFocused: Boolean,
    ) {
    // The gradient runs top to bottom, from the first colour resource to the second.
    val gradientColor = listOf(
        colorResource(R.color.active_gradient_first_v3),
        colorResource(R.color.active_gradient_second_v3),
    )
    // A zero corner radius, so the gradient fills square corners.
    val shape = RoundedCornerShape(0.dp)
    Box(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .runIf(isFocused) {
                background(
                    Brush.verticalGradient(gradientColor),
                    shape)
            }
    ) {
        // Content is drawn inside the box, above the gradient.
        content()
    }
}
