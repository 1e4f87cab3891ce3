/*
 * Draws a 0.5 dp divider that fades and expands in when visible turns true, and fades and shrinks
 * out when it turns false. The sized, coloured, shadowed modifier is built first and applied to an
 * empty Box that exists only while shown or animating.
 */
package by.a1.smartphone.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import by.a1.common.composable.animationSpec
import by.a1.smartphone.R
import by.a1.smartphone.composable.widgets.dropShadowIfFocused

@Composable
fun Delimiter(
    visible: Boolean,
    horizontal: Boolean = false,
    color: Color  = colorResource(id = R.color.menu_delimiter_v3)
) {
    // Size comes before background so the colour fills only the thin strip; the shadow is always
    // requested with visible = true, shifted 10 along x.
    val modifier = Modifier
        .then(
            if (horizontal) {
                Modifier.height(0.5.dp).fillMaxWidth()
            } else {
                Modifier.width(0.5.dp).fillMaxHeight()
            }
        )
        .background(
            color = color
        )
        .dropShadowIfFocused(
            visible = true,
            radius = 20f,
            spread = 0.2f,
            shadowColor = colorResource(id = R.color.warning_v3),
            offset = Offset(10f, 0f)
        )
    // Fades last 500 ms while expand and shrink use the shared animationSpec, so the two halves of
    // each transition may end at different times.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(500)) + expandVertically(animationSpec = animationSpec),
        exit = fadeOut(animationSpec = tween(500)) + shrinkVertically(animationSpec = animationSpec)
    ) {
        Box(
            modifier = modifier
        )
    }
}
