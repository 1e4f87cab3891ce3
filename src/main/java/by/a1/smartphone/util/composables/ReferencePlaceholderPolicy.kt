package by.a1.smartphone.util.composables

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

// Sizes to the widest child and the second child's height; the second child is centred over the first one's width.
internal object ReferencePlaceholderPolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult = if (measurables.size == 1) {
        // A lone child sets the whole size.
        val placeable = measurables[0].measure(constraints)
        layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    } else {
        val placeables = measurables.map {
            it.measure(constraints)
        }
        // Height ignores the reference. Only the second child is placed; the first and any later
        // ones are measured but never drawn.
        layout(placeables.maxBy { it.width }.width, placeables[1].height) {
            // E.g. reference 101 px, content 40 px: 50 - 20 = 30. Wider content would go negative,
            // so it is clamped to the left edge.
            placeables[1].place((placeables[0].width / 2 - placeables[1].width / 2).coerceAtLeast(0), 0)
        }
    }
}
