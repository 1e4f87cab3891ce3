/*
 * Shows an error text as a snackbar and suspends until the snackbar is dismissed.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState

private suspend fun showErrorSnackbar(
    scaffoldState: ScaffoldState,
    errorMessage: String
) {
    scaffoldState.snackbarHostState.showSnackbar(errorMessage)
}
