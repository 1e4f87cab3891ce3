/*
 * Adds an outer drop shadow or an inner shadow to a shape, gated on visible through runIf. Each
 * function wraps its settings in a remembered scope lambda keyed on all six values, so the lambda
 * is reused across recompositions and rebuilt only when a setting changes.
 */
package by.a1.smartphone.composable.widgets

import android.annotation.SuppressLint
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.DropShadowScope
import androidx.compose.ui.draw.InnerShadowScope
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource

import by.a1.common.utils.runIf
import by.a1.uikit.R

/**
 * visible defaults to false, so callers must pass true to get any shadow.
 */
@SuppressLint("ModifierFactoryExtensionFunction", "ComposeModifierComposedDetector")
@Composable
fun Modifier.dropShadowIfFocused(
    visible: Boolean = false,
    shape: Shape = MaterialTheme.shapes.medium,
    radius: Float = 15f,
    spread: Float = 2f,
    shadowColor: Color = colorResource(R.color.action_v3),
    offset: Offset = Offset.Zero,
    alpha: Float = 1f,
    brush: Brush? = null,
) = runIf(visible) {
    // Every value the lambda captures is a remember key; dropping one would leave a stale lambda
    // that ignores changes to that value.
    dropShadow(
        shape = shape,
        remember<DropShadowScope.() -> Unit>(radius, spread, shadowColor, offset, alpha, brush) {
            {
                // this. is needed because the parameters share the scope's property names; color
                // needs none since its parameter is called shadowColor.
                this.radius = radius
                this.spread = spread
                color = shadowColor
                this.offset = offset
                this.alpha = alpha
                this.brush = brush
            }
        }
    )
}

/**
 * Mirrors dropShadowIfFocused but draws inside the shape, with larger defaults: radius 20 and
 * spread 5.
 */
@SuppressLint("ModifierFactoryExtensionFunction", "ComposeModifierComposedDetector")
@Composable
fun Modifier.innerShadowIfFocused(
    visible: Boolean = false,
    shape: Shape = MaterialTheme.shapes.medium,
    radius: Float = 20f,
    spread: Float = 5f,
    shadowColor: Color = colorResource(R.color.action_v3),
    offset: Offset = Offset.Zero,
    alpha: Float = 1f,
    brush: Brush? = null,
) = runIf(visible) {
    innerShadow(
        shape = shape,
        remember<InnerShadowScope.() -> Unit>(radius, spread, shadowColor, offset, alpha, brush) {
            {
                this.radius = radius
                this.spread = spread
                color = shadowColor
                this.offset = offset
                this.alpha = alpha
                this.brush = brush
            }
        }
    )
}
