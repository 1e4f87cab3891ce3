/*
 * Shows one fixed message as a snackbar after dismissing any visible one.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState

class DevicesFragmentScreenMessageSnackbar(
	private val scaffoldState: ScaffoldState,
	private val message: String
) {
	/**
	 * This suspends until the new snackbar is dismissed or times out.
	 */
	suspend fun show() {
		scaffoldState.snackbarHostState.currentSnackbarData?.dismiss()
		scaffoldState.snackbarHostState.showSnackbar(message)
	}
}
