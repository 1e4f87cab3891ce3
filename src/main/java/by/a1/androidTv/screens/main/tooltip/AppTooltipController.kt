/*
 * Steps through a numbered tooltip sequence on a shared TooltipState, keeping the step count in a
 * Compose int state and using tooltipWidth as the shown step.
 */
package by.a1.androidTv.screens.main.tooltip

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import by.a1.uikit.view.tooltip.state.TooltipState

@Stable
class AppTooltipController(
    val tooltipState: TooltipState,
) {
    private val stepIndex: MutableIntState = mutableIntStateOf(1)

    fun getStepIndex(): Int {
        return stepIndex.intValue
    }

    fun dismiss() {
        tooltipState.reset()
    }

    fun showNext() {
        // Advances while the shown step is below the last one; with 3 steps, step 1 shows 2, and
        // step 2 dismisses.
        if (tooltipState.tooltipWidth < getStepIndex() - 1) {
            tooltipState.show(tooltipState.tooltipWidth + 1)
            return
        }
        dismiss()
    }

    fun setStepIndex(index: Int) {
        stepIndex.intValue = index
    }

    fun setSteps(steps: Int, currentIndex: Int) {
        // Clamps both values; steps 0 and index 5 give a count of 1 and show step 0.
        setStepIndex(steps.coerceAtLeast(1))
        tooltipState.show(currentIndex.coerceIn(0, getStepIndex() - 1))
    }
}
