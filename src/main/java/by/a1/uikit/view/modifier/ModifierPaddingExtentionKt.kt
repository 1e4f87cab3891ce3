/*
 * Widens the constraints a child is measured with so it can spill over a parent's padding, in
 * three variants: the end side only, both horizontal sides, or top and bottom. Each public
 * modifier turns its Dp into whole pixels, then appends a layout modifier. That modifier's private
 * measure step widens the constraints, and its place step positions the child. The variants differ
 * in the size they report back: the incoming maximum on the widened axis for end and vertical, and
 * the child's own width for horizontal.
 */
package by.a1.uikit.view.modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.offset

/** Lets the content grow past the parent's end padding by [padding]. */
@Composable
fun Modifier.ignoreParentEndPadding(padding: Dp): Modifier {
    val density = LocalDensity.current
    // Keyed on density and padding, so the rounded pixel value is recomputed only when either
    // changes; for example, 16dp at density 2 gives 32px.
    val paddingPx = remember(density, padding) {
        with(density) { padding.roundToPx() }
    }
    return this.then(
        Modifier.layout { measurable, constraints ->
            measureEndPadding(paddingPx, measurable, constraints)
        }
    )
}

private fun MeasureScope.measureEndPadding(
    padding: Int,
    measurable: Measurable,
    constraints: Constraints
): MeasureResult {
    // offset adds the padding to both the min and max width, so with a maxWidth of 300 and 32px
    // the child may measure up to 332 wide.
    val offset = constraints.offset(padding, 0)
    val placeable = measurable.measure(offset)
    // Reporting the original maxWidth while the child is wider lets the child overflow past the
    // end edge; placeRelative keeps that overflow on the end side in right-to-left layouts too.
    return layout(
        width = constraints.maxWidth,
        height = placeable.height,
    ) {
        placeEndPadding(placeable)
    }
}

private fun Placeable.PlacementScope.placeEndPadding(
    placeable: Placeable,
) = placeable.placeRelative(0, 0)


/** Lets the content grow past the parent's start and end padding by [padding] each. */
@Composable
fun Modifier.ignoreParentHorizontalPadding(padding: Dp): Modifier {
    val density = LocalDensity.current
    val paddingPx = remember(density, padding) {
        with(density) { padding.roundToPx() }
    }
    return this.then(
        Modifier.layout { measurable, constraints ->
            measureHorizontalPadding(paddingPx, measurable, constraints)
        }
    )
}

private fun MeasureScope.measureHorizontalPadding(
    padding: Int,
    measurable: Measurable,
    constraints: Constraints
): MeasureResult {
    // Adds the padding for both sides, so 32px on a 300px maximum lets the child measure up to 364
    // wide.
    val placeable = measurable.measure(
        constraints.offset(padding * 2, 0),
    )
    // The reported width can exceed the incoming constraints; Compose then coerces the size back
    // into them and centers the oversized child, which spreads the overflow evenly over start and
    // end.
    return layout(
        width = placeable.width,
        height = placeable.height,
    ) {
        placeHorizontalPadding(placeable)
    }
}

/**
 * Uses place rather than placeRelative, so the position is not mirrored in right-to-left layouts;
 * with a zero offset and symmetric widening the result is the same.
 */
private fun Placeable.PlacementScope.placeHorizontalPadding(
    placeable: Placeable,
) = placeable.place(0, 0)

/** Lets the content grow past the parent's top and bottom padding by [padding] each. */
@Composable
fun Modifier.ignoreParentVerticalPadding(padding: Dp): Modifier {
    val density = LocalDensity.current
    val paddingPx = remember(density, padding) {
        with(density) { padding.roundToPx() }
    }
    return this.then(
        Modifier.layout { measurable, constraints ->
            measureVerticalPadding(paddingPx, measurable, constraints)
        }
    )
}

private fun MeasureScope.measureVerticalPadding(
    padding: Int,
    measurable: Measurable,
    constraints: Constraints
): MeasureResult {
    val placeable = measurable.measure(constraints.offset(0, padding * 2))
    // Height is the incoming maxHeight, so the parent reserves only its own space while the taller
    // child overflows.
    return layout(
        width = placeable.width,
        height = constraints.maxHeight
    ) {
        // With a maxHeight of 200 and 32px, the child can be 264 tall; placed at y -32, it spans
        // from -32 to 232, covering both paddings.
        placeVerticalPadding(placeable, padding)
    }
}

// Shifts the content up so it covers the top padding as well.
private fun Placeable.PlacementScope.placeVerticalPadding(
    placeable: Placeable,
    padding: Int
) = placeable.place(0, -padding)
