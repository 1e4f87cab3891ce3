/*
 * Renders the startup error screen for a TV device with Compose. HandleErrorView hands a
 * server-connection check to a progress view with no buttons; every other state gets an image, a
 * description and one or two buttons. The three lookup functions at the end map the state to those
 * strings, and a non-null settings string adds the second button. Both buttons share the
 * visibleExitAppDialog state, so Back opens one exit dialog, and a launched effect keeps pulling
 * focus onto the first button until the button row holds it.
 */
package by.a1.androidTv.newscreens.splash

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.views.ExitDialog
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.gradientBrushA
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf
import kotlinx.coroutines.android.awaitFrame

@Composable
internal fun HandleErrorView(
    screenState: MainErrorState?,
    model: NewMainAndroidTvViewModel?,
    visibleExitAppDialog: MutableState<Boolean>
) {

    // The connection check goes entirely to its own view, so none of the buttons, focus handling
    // or exit dialog below is composed for that state.
    if (screenState is MainErrorState.CheckServerConnection) {
        CheckServerConnectionView(screenState, model, visibleExitAppDialog)
    } else {
        val screenHeight = LocalConfiguration.current.screenHeightDp.dp

        val focusFirstButtonRequester = remember { FocusRequester() }
        val focusRequesterSettingsButton = remember { FocusRequester() }
        // Written by the row's onFocusChanged and read by the focus loop at the end. Because it is
        // Compose state, a write triggers recomposition.
        var buttonsHaveFocus by remember { mutableStateOf(false) }

        val activity = LocalActivity.current

        // The remember key is screenState, so all three lookups are redone when the state changes.
        // For example, LoadingApiError gives c1, e2 and o0, while OfflineNetwork gives d1, o0 and
        // null, which means no settings button.
        val errorDescriptionResId by remember(screenState) { derivedStateOf { getErrorDescriptionResId(screenState) } }
        val confirmButtonResId by remember(screenState) { derivedStateOf { getConfirmButtonResId(screenState) } }
        val settingsButtonResId by remember(screenState) { derivedStateOf { getSettingsButtonResId(screenState) } }

        CenteredBottomView(
            brush = gradientBrushA
        ) {
            // The image is 70% of the screen height, and its width bound is that height times
            // 16/9. For example, a 540dp screen gives 378dp of height and a 672dp width bound.
            val mixHeightImage = 0.7f * screenHeight
            val maxWidthImage = mixHeightImage.times(1.7777777777777777777777777777f)

            Image(
                painter = rememberSafePainterResource(
                    R.drawable.e,
                    type = ResourcePainterType.IMAGE,
                    maxWidthImage,
                    mixHeightImage
                ),
                modifier = Modifier
                    .height(mixHeightImage)
                    .aspectRatio(1.7777778f)
                    .padding(bottom = NewDimens.imageBottomPadding),
                contentDescription = "error_network"
            )

            Text(
                text = stringResource(id = errorDescriptionResId),
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.W400)
            )

            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .onFocusChanged {
                        // hasFocus stays true while either child button is focused, so moving
                        // between the two buttons does not restart the focus loop.
                        buttonsHaveFocus = it.hasFocus
                    },
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                NewButton(
                    modifier = Modifier
                        .padding(top = NewDimens.buttonTopPadding)
                        .focusRequester(focusFirstButtonRequester)
                        .onDpadKeyWithHold(onRightClick = {
                            if (settingsButtonResId != null) {
                                // This only moves focus when the settings button exists; otherwise
                                // its requester is attached to nothing. The lambda returns true in
                                // both cases, so Right is handled even when there is only one
                                // button.
                                focusRequesterSettingsButton.requestFocus()
                            }
                            true
                        })
                        .showExitDialogOnBack(visibleExitAppDialog),
                    text = stringResource(id = confirmButtonResId),
                    onClick = {
                        when (screenState) {
                            is MainErrorState.OfflineNetwork -> {
                                // Up to Android 9 (API 28) this opens the general settings screen,
                                // and on newer versions the Wi-Fi settings screen. The new-task
                                // flag starts settings in its own task rather than in the app's.
                                val intent = Intent(
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) Settings.ACTION_SETTINGS
                                    else Settings.ACTION_WIFI_SETTINGS
                                ).also {
                                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }

                                activity.startActivity(intent)
                            }

                            is MainErrorState.LoadingApiError -> {
                                // A null model makes this tap do nothing.
                                model?.restartStartupPipeline()
                            }

                            else -> {
                                // All other states share the API error's action and restart the
                                // startup pipeline.
                                model?.restartStartupPipeline()
                            }
                        }
                    }
                )

                // Only LoadingApiError yields a settings string, so only that state draws a second
                // button.
                settingsButtonResId?.let { settingsResId ->
                    NewButton(
                        modifier = Modifier
                            .padding(top = NewDimens.buttonTopPadding)
                            .focusRequester(focusRequesterSettingsButton)
                            .onDpadKeyWithHold(onLeftClick = {
                                focusFirstButtonRequester.requestFocus()
                                true
                            })
                            .showExitDialogOnBack(visibleExitAppDialog),
                        text = stringResource(id = settingsResId),
                        onClick = {
                            when (screenState) {
                                is MainErrorState.LoadingApiError -> {
                                    // This is the same settings intent as the offline confirm
                                    // button, here offered next to a retry button.
                                    val intent = Intent(
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) Settings.ACTION_SETTINGS
                                        else Settings.ACTION_WIFI_SETTINGS
                                    ).also {
                                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    }

                                    activity.startActivity(intent)
                                }

                                else -> Unit
                            }
                        }
                    )
                }
            }
        }

        // The dialog receives the state holder itself, so it can clear the flag that hides it.
        if (visibleExitAppDialog.value) {
            ExitDialog(isVisible = visibleExitAppDialog)
        }

        // Keep requesting focus for the first button on every frame until the buttons row holds focus
        LaunchedEffect(screenState) {
            // The loop is tied to screenState: a new state cancels it and starts it again, and
            // leaving the composition cancels it. Waiting a frame before each request gives the
            // button time to be laid out and attached to its requester.
            while (!buttonsHaveFocus) {
                awaitFrame()
                focusFirstButtonRequester.requestFocus()
            }
        }
    }
}

/**
 * Shown while the server connection is being checked. It uses the same image layout as the error
 * view, a fixed title, a step counter and an animated bar. It has no focusable buttons and does
 * not draw the exit dialog.
 */
@Composable
internal fun CheckServerConnectionView(
    checkServerConnection: MainErrorState.CheckServerConnection,
    model: NewMainAndroidTvViewModel?,
    visibleExitAppDialog: MutableState<Boolean>
) {
    // This uses the same sizing as the error view: 70% of the screen height, with a 16:9 width
    // bound.
    val mixHeightImage = LocalConfiguration.current.screenHeightDp.dp.times(0.7f)
    val maxWidthImage = mixHeightImage.times(1.7777777777777777777777777777f)

    CenteredBottomView(
        brush = gradientBrushA
    ) {

        Image(
            painter = rememberSafePainterResource(
                R.drawable.e,
                type = ResourcePainterType.IMAGE,
                maxWidthImage,
                mixHeightImage
            ), modifier = Modifier
                .height(mixHeightImage)
                .aspectRatio(1.7777778f)
                .padding(bottom = NewDimens.imageBottomPadding),
            contentDescription = "error_network"
        )

        Text(
            text = stringResource(id = R.string.F0),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.W400)
        )

        // currentStep and maxCountSteps are passed as the two format arguments of the T0 string,
        // in that order.
        Text(
            text = stringResource(
                id = R.string.T0,
                checkServerConnection.currentStep,
                checkServerConnection.maxCountSteps
            ),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.titleSmall.copy(
                fontWeight = FontWeight.W400,
                fontStyle = FontStyle.Normal,
                textAlign = TextAlign.Center
            )
        )

        // No progress value is given, so the bar runs its indeterminate animation instead of
        // reflecting the step count.
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(NewDimens.dp36.dp), strokeCap = StrokeCap.Round
        )
    }

}

// Full-size box with an optional brush background; the content column is aligned to the bottom center
@Composable
private inline fun CenteredBottomView(
    brush: Brush?,
    content: @Composable ColumnScope.() -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .runIf(brush != null) {
                // The non-null assertion depends on this block running only under the brush !=
                // null condition given to runIf.
                background(brush!!)
            }
            .padding(NewDimens.dp20.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The column wraps its content, and the box places it at the bottom center inside the 20dp
        // padding.
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content
        )
    }
}

// Back key opens the exit dialog and consumes the event
fun Modifier.showExitDialogOnBack(visibleExitAppDialog: MutableState<Boolean>): Modifier =
    onDpadKeyWithHold(onBackClick = {
        visibleExitAppDialog.value = true
        true
    })

/**
 * OfflineNetwork maps to d1 and LoadingApiError to c1. Every other state, including null, falls
 * back to N0.
 */
@Stable
fun getErrorDescriptionResId(screenState: MainErrorState?): Int =
    when (screenState) {
        is MainErrorState.OfflineNetwork -> R.string.d1
        is MainErrorState.LoadingApiError -> R.string.c1
        else -> R.string.N0
    }

/**
 * OfflineNetwork's confirm label o0 is the same string as the settings label used for
 * LoadingApiError, since both buttons open settings.
 */
@Stable
fun getConfirmButtonResId(screenState: MainErrorState?): Int =
    when (screenState) {
        is MainErrorState.OfflineNetwork -> R.string.o0
        else -> R.string.e2
    }

/**
 * A null result tells HandleErrorView to draw a single button. Only LoadingApiError returns a
 * value.
 */
@Stable
fun getSettingsButtonResId(screenState: MainErrorState?): Int? =
    when (screenState) {
        is MainErrorState.LoadingApiError -> R.string.o0
        else -> null
    }
