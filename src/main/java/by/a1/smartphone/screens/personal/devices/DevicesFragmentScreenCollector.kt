/*
 * Turns each String emitted by a flow into a snackbar, replacing any snackbar already showing.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DevicesFragmentScreenCollector(
	private val fragment: DevicesFragment,
	private val scaffoldState: ScaffoldState
) : FlowCollector<String> {
	override suspend fun emit(value: String) {
		// Launching on `composeScope` lets `emit` return at once instead of suspending while the
		// snackbar is shown.
		fragment.composeScope.launch {
			scaffoldState.snackbarHostState.currentSnackbarData?.dismiss()
			scaffoldState.snackbarHostState.showSnackbar(value)
		}
	}
}
