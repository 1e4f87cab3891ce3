/*
 * Shows a full-screen dialog that asks the user whether to play content another device has shared.
 * It shows the poster, title, sender text, a "remember device" checkbox, and cancel and apply
 * buttons. On first composition the device is marked BUSY and focus goes to apply. Cancel, apply
 * and the dialog's own dismiss each hide the dialog through the view model, reset the caller's
 * shown flag and answer the sender with sendMessageToDevice: 2 for cancel or dismiss, 1 for apply.
 * Apply also passes the content to playContent. Shared focus state links the checkbox to whichever
 * button was focused last.
 */
package by.a1.androidTv.screens.main.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.dialogs.filters.CheckBox
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.dialogBackgroundColor
import by.a1.uikit.theme.secondaryTextColor
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf
import com.ireward.htmlcompose.HtmlText
import com.talnemex.common.api.websocket.model.ContentMessageFromDevice
import com.talnemex.common.api.websocket.model.Device

/**
 * Builds the dialog for one incoming message. enabledBack only switches the marquee on the info
 * line, and ahowedScreenSharingMessage is set to false by every closing path. The body runs again
 * on each recomposition, while the remembered focus and checkbox state persist across those runs.
 */
@Composable
fun ShowDialogForScreenSharingContent(
    enabledBack: Boolean,
    message: ContentMessageFromDevice,
    viewModel: NewMainAndroidTvViewModel,
    playerViewModel: NewPlayerViewModel,
    ahowedScreenSharingMessage: MutableState<Boolean>,
    playContent: (contentIdentity: ContentIdentity) -> Unit,
) {

    // The collected scale factor only affects the dialog's height, in the size calculation inside
    // the dialog body.
    val screenScale by viewModel.scaleFactorFlow.collectAsStateWithLifecycle()

    val resources = LocalResources.current
    val density = LocalDensity.current

    // Converts the display size from pixels to dp so the dialog and poster can be sized as
    // fractions of the screen. For example, 1920x1080 px at density 2 gives 960x540 dp.
    val (dialogModifierWidth, dialogModifierHeight) = with(density) {
        Pair(
            resources.displayMetrics.widthPixels.toDp(),
            resources.displayMetrics.heightPixels.toDp()
        )
    }


    val contentIdentity = message.toContentIdentity()
    // This is a width/height ratio for aspectRatio. Channels and program events get square
    // posters, and every other type gets a 2:3 portrait poster.
    val ratio = when (contentIdentity.type) {
        ContentType.CHANNELS,
        ContentType.PROGRAM_EVENTS -> 1f

        else -> 0.6666667f
    }

    // Square posters get a fixed width from NewDimens.dp240. Other posters take 60% of the screen
    // height and get their width from the ratio. For a 540 dp screen that is 324 dp tall and about
    // 216 dp wide.
    val modifier = when (contentIdentity.type) {
        ContentType.CHANNELS,
        ContentType.PROGRAM_EVENTS,
        -> Modifier.width(NewDimens.dp240.dp).wrapContentHeight()

        else -> Modifier.height(dialogModifierHeight * 0.6f).wrapContentWidth()
    }

    // Records the button that was focused last, starting with APPLY. The checkbox's down
    // navigation reads this, so leaving the checkbox downward returns to the same button.
    var focusedButton by remember {
        mutableStateOf(DialogButton.APPLY)
    }

    // Attached to the checkbox, and used as the up target of both buttons.
    val eventDensityFocusRequester = remember {
        FocusRequester()
    }

    val cancelFocusRequester = remember {
        FocusRequester()
    }

    val applyFocusRequester = remember {
        FocusRequester()
    }

    // Local checkbox state that starts unchecked each time the dialog is composed.
    val isChecked = remember {
        mutableStateOf(false)
    }

    val groupEnabled = remember {
        mutableStateOf(false)
    }

    // While true, the checkbox and the cancel button cannot take focus; cleared once apply is focused.
    val isFocusable = remember {
        mutableStateOf(true)
    }

    // Runs once per dialog. A failure to set BUSY is caught and discarded, so the dialog still
    // shows.
    LaunchedEffect(Unit) {
        runCatching {
            viewModel.setDeviceState(Device.DeviceState.BUSY)
        }.exceptionOrNull()
    }

    // Dismissing the dialog, e.g. with back, goes through hideScreenSharingDialog and so has the
    // same effects as cancel.
    FullScreenDialog(
        onDismiss = {
            hideScreenSharingDialog(
                viewModel,
                playerViewModel,
                message,
                ahowedScreenSharingMessage
            )
        },
    ) {

        // Width is 90% of the screen. Height is screenScale×0.65 of the screen, capped at 0.85.
        // Scale 1 gives 0.65, or 351 dp of a 540 dp screen. Scale 1.5 would give 0.975, so it is
        // capped to 0.85.
        val screenSharingDialogModifier = Modifier.size(
            dialogModifierWidth * 0.9f,
            dialogModifierHeight * (screenScale * 0.65f).coerceAtMost(0.85f)
        )

        // Clipping comes before the background so the background is drawn with rounded corners.
        // align centres the dialog inside FullScreenDialog's box scope.
        val dialogModifier = screenSharingDialogModifier
            .clip(RoundedCornerShape(NewDimens.dp20.dp))
            .background(dialogBackgroundColor)
            .align(Alignment.Center)

        Box(
            modifier = dialogModifier
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(NewDimens.paddingMedium),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val shape = MaterialTheme.shapes.medium
                // The poster keeps the size chosen for its type and is pinned to the top of the
                // row.
                Box(
                    modifier = modifier
                        .dropShadowIfFocused(true, shape)
                        .background(dialogBackgroundColor, shape)
                        .clip(shape)
                        .align(Alignment.Top)
                ) {
                    // The cache key combines title and id, so different shared items get separate
                    // image cache entries.
                    ContentImage(
                        modifier = Modifier
                            .aspectRatio(ratio),
                        url = message.poster,
                        cacheKeyId = "screen_sharing_${message.title}}_${message.id}",
                        contentDescription = message.title
                    )
                }

                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Top)
                        .padding(start = NewDimens.dp14),
                ) {
                    // text with title
                    Column(verticalArrangement = Arrangement.Top) {
                        Text(
                            text = message.title,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.displayMedium
                        )
                        Spacer(Modifier.height(NewDimens.dp20.dp))
                        // If the message has no sender, the string resource is formatted with an
                        // empty name. HtmlText renders any markup the resource contains.
                        val deviceName = message.deviceSender?.name ?: ""
                        HtmlText(
                            text = stringResource(R.string.screen_sharing_message, deviceName),
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Normal),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 4
                        )
                        Spacer(Modifier.height(NewDimens.dp20.dp))

                        CheckBox(
                            modifier = Modifier
                                .focusRequester(eventDensityFocusRequester)
                                .focusProperties {
                                    // The checkbox cannot take focus until apply has been focused
                                    // once, which clears isFocusable.
                                    canFocus = !isFocusable.value
                                    // Down from the checkbox goes to the last focused button, not
                                    // to a fixed one.
                                    down = when (focusedButton) {
                                        DialogButton.CANCEL -> cancelFocusRequester
                                        DialogButton.APPLY -> applyFocusRequester
                                    }
                                }
                                .onFocusChanged { groupEnabled.value = it.isFocused },
                            text = stringResource(R.string.screen_sharing_remember_device),
                            selected = isChecked.value,
                            resetItemSelect = {
                                isChecked.value = !isChecked.value
                                message.deviceSender?.let { viewModel.saveDeviceOpened(it, isChecked.value) }
                            },
                            textStyle = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Normal),
                            onFocusedDownEnabled = {
                                when (focusedButton) {
                                    // Moves focus to the same button that the down focus property
                                    // names, so both paths agree.
                                    DialogButton.CANCEL -> cancelFocusRequester.requestFocus()
                                    DialogButton.APPLY -> applyFocusRequester.requestFocus()
                                }
                            }
                        )

                        Spacer(Modifier.height(NewDimens.dp20.dp))

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(
                                NewDimens.paddingSmall,
                                Alignment.CenterHorizontally
                            ),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The same scaled size is used both to load the icon and to lay it
                            // out.
                            val iconSize = NewDimens.paddingLarge.scale()
                            Image(
                                painter = rememberSafePainterResource(
                                    R.drawable.notice_info,
                                    ResourcePainterType.ICON,
                                    iconSize,
                                    iconSize
                                ),
                                contentDescription = "info",
                                modifier = Modifier.size(iconSize),
                                colorFilter = ColorFilter.tint(secondaryTextColor)
                            )
                            Spacer(Modifier.width(NewDimens.spacingSmall))
                            Text(
                                text = stringResource(R.string.screen_sharing_info),
                                modifier = Modifier.runIf(enabledBack) {
                                    // With enabledBack the text scrolls with effectively endless
                                    // iterations. Without it, the text is cut with an ellipsis on
                                    // one line.
                                    basicMarquee(iterations = Int.MAX_VALUE)
                                },
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    color = secondaryTextColor,
                                    fontWeight = FontWeight.Normal
                                )
                            )
                        }
                    }
                }
            }
            // buttons
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomEnd)
                    .padding(end = NewDimens.paddingLarge, bottom = NewDimens.paddingLarge),
            ) {
                // Cancel is reachable only after apply has unlocked focus. Right goes to apply and
                // up goes to the checkbox.
                NewButton(
                    modifier = Modifier
                        .focusRequester(cancelFocusRequester)
                        .focusProperties {
                            canFocus = !isFocusable.value
                            right = applyFocusRequester
                            up = eventDensityFocusRequester
                        }
                        .onFocusChanged {
                            if (it.isFocused) {
                                // Remembering CANCEL makes down from the checkbox return here.
                                focusedButton = DialogButton.CANCEL
                            }
                        },
                    horizontalPadding = NewDimens.paddingMedium,
                    height = NewDimens.buttonHeight.scale(),
                    text = stringResource(R.string.cancel),
                    onClick = {
                        ahowedScreenSharingMessage.value = false
                        viewModel.dismissScreenSharingDialog(playerViewModel.isPlaying())
                        message.deviceSender?.let { viewModel.saveDeviceOpened(it, false) }
                        runCatching {
                            // Before this, cancel clears the shown flag, dismisses the dialog and
                            // saves false for the sender, overriding any checkbox choice. A
                            // failure while sending 2 is swallowed so the click still completes.
                            viewModel.sendMessageToDevice(
                                message,
                                2
                            )
                        }.getOrNull()
                    },
                )
                Spacer(Modifier.width(NewDimens.dp20.dp))
                // Apply has no canFocus gate, so it can always take focus and receives the initial
                // focus.
                NewButton(
                    modifier = Modifier
                        .focusRequester(applyFocusRequester)
                        .focusProperties {
                            // Left goes to cancel and up goes to the checkbox. Down from the
                            // checkbox returns here while APPLY is recorded.
                            left = cancelFocusRequester
                            up = eventDensityFocusRequester
                        }
                        .onFocusChanged {
                            if (it.isFocused) {
                                focusedButton = DialogButton.APPLY
                                // The first focus on apply unlocks the checkbox and cancel.
                                // Nothing in this function sets isFocusable back to true, so they
                                // stay unlocked.
                                isFocusable.value = false
                            }
                        },
                    horizontalPadding = NewDimens.paddingMedium,
                    height = NewDimens.buttonHeight.scale(),
                    text = stringResource(R.string.apply),
                    onClick = {
                        ahowedScreenSharingMessage.value = false
                        viewModel.dismissScreenSharingDialog(playerViewModel.isPlaying())
                        playContent.invoke(contentIdentity)
                        runCatching {
                            // Before this, apply clears the flag, dismisses the dialog and starts
                            // playback of the identity derived from the message. It does not call
                            // saveDeviceOpened, so whatever the checkbox saved still stands. A
                            // failure while sending 1 is swallowed.
                            viewModel.sendMessageToDevice(
                                message,
                                1
                            )
                        }.getOrNull()
                    },
                )
            }
        }
    }

    LaunchedEffect(Unit) {
        // Gives apply the initial focus once per dialog. That focus change also unlocks the
        // checkbox and cancel.
        applyFocusRequester.requestFocus()
    }
}

/**
 * Handles dismissal. In order, it hides the dialog, saves false for the sender, sends 2 with
 * failures swallowed, and clears the shown flag last. Cancel clears the flag first instead.
 */
private fun hideScreenSharingDialog(
    viewModel: NewMainAndroidTvViewModel,
    playerViewModel: NewPlayerViewModel,
    message: ContentMessageFromDevice,
    shownScreenSharingMessage: MutableState<Boolean>
) {
    viewModel.dismissScreenSharingDialog(playerViewModel.isPlaying())
    message.deviceSender?.let { viewModel.saveDeviceOpened(it, false) }
    runCatching {
        viewModel.sendMessageToDevice(
            message,
            2
        )
    }.getOrNull()
    shownScreenSharingMessage.value = false
}

/**
 * Identifies the last focused button for the checkbox's down navigation.
 */
private enum class DialogButton { CANCEL, APPLY }
