/*
 * Shows a message as a snackbar, suspending the caller until the snackbar goes away.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState

private suspend fun showMessageSnackbar(
    customScaffoldState: ScaffoldState,
    message: String
) {
    customScaffoldState.snackbarHostState.showSnackbar(message)
}
