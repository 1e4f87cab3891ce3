/*
 * Draws a Material snackbar host pinned to the bottom of the screen, above the navigation bar,
 * with its own rounded, colored body in place of the default snackbar look. Callers show messages
 * through the passed SnackbarHostState, and the host renders whichever snackbar is current. The
 * message sits on the left, an optional action label sits on the right, and tapping the label
 * dismisses the snackbar.
 */
package by.a1.smartphone.screens.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import by.a1.common.composable.Dimens

@Composable
fun CustomSnackbarHost(
    snackbarHostState: SnackbarHostState,
    backgroundColor: Color = Color.Black,
    textColor: Color = Color.White,
    textAlign: TextAlign = TextAlign.Start
) {
    // Filling the whole screen and aligning to BottomCenter is what places the snackbar at the
    // bottom, and navigationBarsPadding keeps it clear of the system navigation bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The content lambda runs only while a snackbar is shown, so with nothing queued in the
        // host state nothing is drawn here.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.dimen20dp)
        ) { snackbarData ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(backgroundColor, RoundedCornerShape(Dimens.dimen10dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the message only the width left after the action label is
                    // measured, so a long message wraps instead of pushing the label out of the
                    // row.
                    Text(
                        text = snackbarData.message,
                        modifier = Modifier
                            .padding(Dimens.dimen10dp)
                            .fillMaxWidth()
                            .weight(1f),
                        color = textColor,
                        textAlign = textAlign,
                        style = MaterialTheme.typography.body1
                    )
                    // No label is drawn when the current snackbar has no action label.
                    snackbarHostState.currentSnackbarData?.actionLabel?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .padding(end = Dimens.dimen10dp)
                                .clickable {
                                    // dismiss() ends the snackbar as dismissed, so the caller's
                                    // showSnackbar call returns SnackbarResult.Dismissed, not
                                    // ActionPerformed, even though the action label was tapped.
                                    snackbarHostState.currentSnackbarData?.dismiss()
                                },
                            color = textColor,
                            textAlign = TextAlign.Start,
                        )
                    }
                }
            }
        }
    }
}
