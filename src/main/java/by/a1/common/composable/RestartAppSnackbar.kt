/*
 * Shows a bottom-anchored card that counts down three seconds when showTrigger becomes true, then
 * hides itself and calls onDismiss. A LaunchedEffect runs the countdown by writing remembered
 * state (visibility, remaining count, formatted message). The composition below only reads that
 * state, so the card recomposes on each tick. devMode picks which string resource formats the
 * count.
 */
package by.a1.common.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import by.a1.common.R
import kotlinx.coroutines.delay

@Composable
fun RestartAppSnackbar(
    showTrigger: Boolean,
    devMode: Boolean,
    horizontalPadding: Dp,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val countdown = remember { mutableIntStateOf(-1) }
    val snackbarVisible = remember { mutableStateOf(false) }
    val snackbarMessage = remember { mutableStateOf("") }

    val messageResId = if (devMode)
        R.string.dev_mode_disable_toast
    else
        R.string.dev_mode_restart_app_toast

    // Keyed on showTrigger, so the countdown restarts each time the flag changes, and a change to
    // false cancels a running one; only a true value starts it.
    LaunchedEffect(showTrigger) {
        if (!showTrigger) return@LaunchedEffect
        snackbarVisible.value = true
        countdown.intValue = 3
        // repeat reads the count once, so the loop runs three times even though the body
        // decrements it: the message shows 3, then 2, then 1, each for one second, and the card
        // closes after the third second.
        repeat(countdown.intValue) {
            snackbarMessage.value = context.getString(
                messageResId,
                countdown.intValue.toString()
            )
            delay(1000)
            countdown.intValue -= 1
        }
        snackbarVisible.value = false
        onDismiss()
    }

    if (snackbarVisible.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (context.resources.getBoolean(R.bool.is_leanback)) {
                        Modifier.padding(bottom = Dimens.dimen20dp)
                    } else Modifier.navigationBarsPadding()
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            Card(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = horizontalPadding)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(Dimens.dimen5dp),
                backgroundColor = colorResource(id = R.color.notification_without_alpha_v3),
                elevation = Dimens.dimen8dp
            ) {
                Text(
                    text = snackbarMessage.value,
                    modifier = Modifier.padding(Dimens.dimen16dp),

                    color = colorResource(id = R.color.white_v3),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}
