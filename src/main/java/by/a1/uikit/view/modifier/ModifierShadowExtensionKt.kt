/*
 * Adds an outer or inner shadow to a modifier chain when a flag is set, passing shape, blur
 * radius, spread, color, offset, alpha and an optional brush into the shadow's configuration
 * block. Both functions share the same defaults, including the theme's medium shape and
 * paletteLowA. Both default enabled to false, so callers must pass true to get a shadow. Nothing
 * here reads focus state; the caller supplies it as enabled.
 */
package by.a1.uikit.view.modifier

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.tv.material3.MaterialTheme
import by.a1.uikit.theme.paletteLowA

@Composable
fun Modifier.dropShadowIfFocused(
    enabled: Boolean = false,
    shape: Shape = MaterialTheme.shapes.medium,
    radius: Float = 15f,
    spread: Float = 2f,
    color: Color = paletteLowA,
    offset: Offset = Offset.Zero,
    alpha: Float = 1f,
    brush: Brush? = null
) = runIf(enabled){
    // Each parameter is copied onto the shadow scope; brush defaults to null, leaving the plain
    // color in effect.
    dropShadow(
        shape = shape
    ) {
        this.radius = radius
        this.spread = spread
        this.color = color
        this.offset = offset
        this.alpha = alpha
        this.brush = brush
    }
}

@Composable
fun Modifier.innerShadowIfFocused(
    enabled: Boolean = false,
    shape: Shape = MaterialTheme.shapes.medium,
    radius: Float = 15f,
    spread: Float = 2f,
    color: Color = paletteLowA,
    offset: Offset = Offset.Zero,
    alpha: Float = 1f,
    brush: Brush? = null
) = runIf(enabled) {
    // Same configuration as the drop shadow, but drawn inside the shape's bounds.
    innerShadow(
        shape = shape
    ) {
        this.radius = radius
        this.spread = spread
        this.color = color
        this.offset = offset
        this.alpha = alpha
        this.brush = brush
    }
}
