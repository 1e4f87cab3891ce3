/*
 * Shows the activity's progress indicator while emitted values are false and hides it once a value
 * is true.
 */
package by.a1.smartphone.screens.main

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressVisibilityCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.binding.activityProgress.isVisible = !value
    }
}
