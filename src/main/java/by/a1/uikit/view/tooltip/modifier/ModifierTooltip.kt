/*
 * Ties one element to a shared TooltipState step; when the state marks this step current, it hands
 * over the step's data and the element's layout coordinates.
 */
package by.a1.uikit.view.tooltip.modifier

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onGloballyPositioned
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.state.TooltipState

fun Modifier.tooltip(
    state: TooltipState,
    tooltipData: TooltipData,
    step: Int
): Modifier = composed {
    val isCurrentStep = state.tooltipWidth == step

    // Keyed on Unit, so it runs once when the modifier enters composition.
    LaunchedEffect(Unit) { state.ensureMaxWidth(step) }
    // Restarts whenever isCurrentStep flips, but pushes data only on becoming current.
    LaunchedEffect(isCurrentStep) { if (isCurrentStep) state.updateTooltipData(tooltipData) }

    // Only the element of the current step reports its position as the tooltip anchor
    if (isCurrentStep) {
        onGloballyPositioned { coordinates -> state.updateAnchor(coordinates) }
    } else this
}
