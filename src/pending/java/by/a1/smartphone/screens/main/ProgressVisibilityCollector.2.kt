package by.a1.smartphone.screens.main

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

// Keeps the progress overlay visible until the graph has been set.
internal class ProgressVisibilityCollector(
    private val activity: MainActivity,
) : FlowCollector<Boolean> {

    /**
     * false shows the overlay; true hides it with GONE, so it takes no layout space.
     */
    override suspend fun emit(value: Boolean) {
        activity.binding.activityProgress.visibility =
            if (!value) View.VISIBLE
            else View.GONE
    }
}
