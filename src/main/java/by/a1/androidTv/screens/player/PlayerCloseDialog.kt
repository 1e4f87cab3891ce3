/*
 * Turns a raised close-dialog flag into a request to close the player.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
fun PlayerCloseDialog(
    needCloseDialog: MutableState<Boolean>,
    closePlayer: MutableState<Boolean>,
) {
    // Keyed on the state holder, not its value, so a later change of the flag alone does not rerun
    // this check.
    LaunchedEffect(needCloseDialog) {
        if (needCloseDialog.value) {
            closePlayer.value = true
        }
    }
}
