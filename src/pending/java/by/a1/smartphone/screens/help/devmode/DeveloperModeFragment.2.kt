package by.a1.smartphone.screens.help.devmode

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf
import by.a1.smartphone.R

import kotlinx.coroutines.delay

@Composable
fun RestartBlockingOverlay(visible: Boolean) {
    if (visible) {
        // The empty handler consumes back presses while the overlay is shown.
        BackHandler(enabled = true) {
            // Блокируем нажатие на кнопку назад
        }
        val interactionSource = remember { MutableInteractionSource() }

        // zIndex(1f) draws the scrim above siblings in the same parent. The clickable with no
        // indication takes every touch without a ripple, so content underneath gets no input.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f)
                .background(Color.Black.copy(alpha = 0.3f))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { /* ignore click */ }
                )
        )
    }
}

@Composable
internal fun ItemContainer(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    title: String,
    subtitle: String,
    showDivider: Boolean = true
) {
    // clickable is added only when onClick is given, so plain items get no click feedback or click
    // semantics.
    val newModifier = modifier.runIf(onClick != null) {
        clickable {
            onClick?.invoke()
        }
    }
    Column(
        modifier = newModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1.copy(
                color = colorResource(R.color.white_v3),
                fontSize = 18.sp
            )
        )
        Text(
            text = subtitle,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body2.copy(
                color = colorResource(R.color.light_purple_v3)
            )
        )
        if (showDivider) {
            // This top padding adds to the 10dp the divider already applies, giving a 20dp gap
            // above the line.
            DeveloperModeDivider(
                modifier = Modifier.padding(
                    top = Dimens.dimen10dp
                )
            )
        }
    }

}

@Composable
private fun RestartAppSnackbar(
    showTrigger: Boolean,
    disableMode: Boolean,
    horizontalPadding: Dp,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // -1 marks a countdown that has not started yet.
    val countdown = remember { mutableIntStateOf(-1) }
    val snackbarVisible = remember { mutableStateOf(false) }
    val snackbarMessage = remember { mutableStateOf("") }

    // The running effect keeps the idMessage from the composition that launched it.
    val idMessage : Int = if (disableMode) {
        R.string.dev_mode_disable_toast
    } else {
        R.string.dev_mode_restart_app_toast
    }

    // The effect restarts whenever showTrigger changes. onDismiss runs only after the full
    // countdown of about three seconds.
    LaunchedEffect(showTrigger) {
        if (showTrigger) {
            snackbarVisible.value = true
            countdown.intValue = 3

            // repeat reads the count once, so there are exactly three passes showing 3, 2 and 1.
            // Decrementing countdown inside the loop does not shorten it.
            repeat(countdown.intValue) {
                // The message is set before each delay, so every number stays on screen for one
                // second.
                snackbarMessage.value = context.getString(
                    idMessage,
                    countdown.intValue.toString()
                )
                delay(1000L)
                countdown.intValue = countdown.intValue - 1
            }

            snackbarVisible.value = false
            onDismiss()
        }
    }

    if (snackbarVisible.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Card(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = horizontalPadding)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(Dimens.dimen5dp),
                backgroundColor = colorResource(R.color.notification_without_alpha_v3),
                elevation = Dimens.dimen8dp
            ) {
                Text(
                    text = snackbarMessage.value,
                    modifier = Modifier.padding(all = Dimens.dimen16dp),
                    color = colorResource(R.color.white_v3),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}

@Composable
internal fun DeveloperModeDivider(
    modifier: Modifier = Modifier
) {
    Divider(
        modifier
            .padding(top = Dimens.dimen10dp)
            .fillMaxWidth()
            .height(Dimens.dimen1dp),
        color = colorResource(R.color.light_purple_v3)
    )
}
