/*
 * Places a constraint layout's children through the measurer, which must already have measured
 * them.
 */
package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class ConstraintLayoutPlacement(
    private val measurer: Measurer,
    private val measurables: List<Measurable>
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        // performLayout is a Measurer member extension, so it needs the measurer as receiver.
        with(measurer) {
            scope.performLayout(measurables)
        }
    }
}
