/*
 * Shows a TV screen for entering a PIN. It is built from an on-screen keypad, four progress dots
 * and an optional recovery dialog. PinCodePage creates a TvPinViewModel, collects its flows and
 * wraps PinCodeView in a FullScreenDialog. Digits from keypad clicks and from the view model's
 * keyEvents both pass through enterPin, which edits vm.pinFlow and then calls trySubmitPin. A
 * non-null nextStepEvents value restores the digit mode saved in lastDigitMode and calls
 * onSuccess. The keypad sets the global digit mode to PIN while it is composed, and resets it to
 * NONE when it leaves.
 */
package by.a1.androidTv.screens.pinCode

import android.view.KeyEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.helper.DigitInputHandling
import by.a1.androidTv.newscreens.helper.dispatchPinKey
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.newscreens.helper.manager.digitmanager.GlobalDigitMode
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog as BaseFullScreenDialog
import by.a1.common.security.pin.PinTarget
import by.a1.androidTv.screens.pinCode.data.Step
import by.a1.androidTv.screens.pinCode.viewmodel.TvPinViewModel
import by.a1.androidTv.testing.ScreenRoot
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.accentColor
import by.a1.uikit.theme.dialogBackgroundColor
import by.a1.uikit.theme.ErrorColor
import by.a1.uikit.theme.KeyboardBackgroundColor
import by.a1.uikit.theme.PinPlaceholderBrush
import by.a1.uikit.theme.primaryTextColor
import by.a1.uikit.theme.ScreenBackgroundColor
import by.a1.uikit.theme.secondaryTextColor
import by.a1.uikit.view.button.NewButton
import kotlinx.coroutines.flow.collectLatest
import toothpick.ktp.KTP

/**
 * Hosts the PIN flow for one target and reports the result only through the onSuccess and
 * onDismiss callbacks.
 */
@Composable
fun PinCodePage(
    viewModelKey: String,
    target: PinTarget,
    withBackButton: Boolean = false,
    onSuccess: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Compose's viewModel returns the instance already stored under viewModelKey when there is
    // one, so the factory lambda, and with it target, is used only the first time that key is
    // requested in the current ViewModelStoreOwner.
    val vm: TvPinViewModel =
        viewModel(key = viewModelKey) {
            // Opens a Toothpick subscope of the root scope for TvPinViewModel and hands it to the
            // new view model.
            val scope = KTP.openRootScope().openSubScope(TvPinViewModel::class.java)
            TvPinViewModel(target, scope = scope)
        }

    // Only the length of the PIN is read below, to fill the dots; the digits themselves stay in
    // the view model.
    val pincode = vm.pinFlow.collectAsState()
    val step = vm.getStepFlow().collectAsState()
    val error = vm.passwordErrorFlow.collectAsState()
    // The initial null keeps the success effect below idle until the view model emits its first
    // next-step event.
    val eventCompleted by vm.nextStepEvents.collectAsStateWithLifecycle(initialValue = null)
    // Holds the digit mode that was active before the keypad switched to PIN; PinInputKeyboard
    // fills it in, and the success effect restores it.
    val lastDigitMode = remember { mutableStateOf(GlobalDigitMode.NONE) }
    var isDialogShown by remember { mutableStateOf(false) }
    val hasAccountFlow by vm.hasAccountFlow.collectAsStateWithLifecycle()

    // Without an account the password steps cannot be completed, so the recovery dialog is shown
    // instead.
    LaunchedEffect(step.value, hasAccountFlow) {
        // Only an explicit false opens the dialog; this effect never closes it, which happens only
        // through the dialog's own callbacks.
        if (hasAccountFlow == false &&
            listOf(Step.ENTER_PASSWORD_TO_UPDATE, Step.ENTER_PASSWORD_TO_DELETE).contains(step.value)
        ) {
            isDialogShown = true
        }
    }

    // Keyed on the event value, so each new distinct event re-runs it, while an emission equal to
    // the previous one leaves the key unchanged and does nothing.
    LaunchedEffect(eventCompleted) {
        if (eventCompleted != null) {
            // The previous digit mode is restored before the caller is told of success.
            vm.setDigitMode(lastDigitMode.value)
            onSuccess()
        }
    }
    // While this is true, dismissing the page closes it outright instead of stepping back.
    val loadingFlow by vm.loadingFlow.collectAsState()

    // Both ways of leaving the recovery dialog, dismissing it or pressing its back button, hide it
    // and step the view model back from the password step.
    if (isDialogShown) {
        BaseFullScreenDialog(
            onDismiss = {
                isDialogShown = false
                vm.stepBack()
            },
            content = {
                RecoveryPinView(
                    goBack = {
                        isDialogShown = false
                        vm.stepBack()
                    })
            }
        )
    }

    // Dismiss order: while loading, the whole page is closed; on ENTER_PASSWORD_TO_UPDATE or
    // ENTER_PASSWORD_TO_DELETE the view model steps back one step; on any other step the page is
    // closed.
    FullScreenDialog(
        onDismiss = {
            if (loadingFlow) {
                onDismiss()
            } else if (listOf(Step.ENTER_PASSWORD_TO_UPDATE, Step.ENTER_PASSWORD_TO_DELETE).contains(step.value)) {
                vm.stepBack()
            } else {
                onDismiss()
            }
        },
        content = {
            ScreenRoot("pin_code_page") {
                // Back presses handled by the keypad itself call onDismiss directly, without the
                // loading and step checks used by the dialog's onDismiss.
                PinCodeView(
                    vm = vm,
                    pinLength = pincode.value.length,
                    onBackPressed = onDismiss,
                    lastDigitMode = lastDigitMode,
                )
            }
        }
    )
}

/**
 * Has 11 entries for a 12-cell grid, which gives the rows 1-2-3, 4-5-6, 7-8-9 and blank-0-blank.
 * Index 9 is the empty string, and index 11 falls outside the list and becomes empty through
 * getOrNull and orEmpty, so both blank cells delete a digit when clicked.
 */
private val digitKeys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0")

/**
 * Puts the indicator column (weight 4) beside the keypad (weight 2), so the dots and titles take
 * two thirds of the width.
 */
@Composable
private fun PinCodeView(
    vm: TvPinViewModel,
    pinLength: Int,
    onBackPressed: () -> Unit,
    lastDigitMode: MutableState<GlobalDigitMode>,
) {
    // A null value means there is no error; that hides the subtitle and keeps the dots in their
    // normal colours.
    val pinError by vm.pinErrorFlow.collectAsState()
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenBackgroundColor),
    ) {
        PinCodeInputContainer(
            title = vm.getStepTitle(),
            subtitle = pinError,
            pinLength = pinLength,
        )
        PinInputKeyboard(vm, onBackPressed, lastDigitMode)
    }
}

@Composable
private fun RowScope.PinInputKeyboard(
    vm: TvPinViewModel,
    onBackPressed: () -> Unit,
    lastDigitMode: MutableState<GlobalDigitMode>,
) {
    // focusedIndex is the grid cell, 0 to 11, that the D-pad handlers move between, and isFocused
    // is whether the grid holds focus; a cell is highlighted only when both match.
    var focusedIndex by remember { mutableIntStateOf(0) }
    var isFocused by remember { mutableStateOf(false) }
    val scopeRequester = remember { FocusRequester() }
    val globalFocusRequester = remember { FocusRequester() }
    // One requester per grid cell, the blank ones included, so focusedIndex can be used as an
    // index into this list directly.
    val keyFocusRequesters = remember { List(12) { FocusRequester() } }

    // an empty key removes the last entered digit
    val enterPin: (String) -> Unit = { key: String ->
        if (key.isNotEmpty()) {
            vm.pinFlow.value += key
        } else {
            vm.pinFlow.value = vm.pinFlow.value.dropLast(1)
        }
        vm.trySubmitPin()
    }

    LaunchedEffect(Unit) {
        // Each value from keyEvents is turned into a string and sent through enterPin, the same
        // path as a keypad click.
        vm.keyEvents.collectLatest { enterPin(it.toString()) }
    }

    // Saves the current mode before switching to PIN so that the page can restore it on success;
    // leaving composition always sets NONE.
    DisposableEffect(Unit) {
        lastDigitMode.value = vm.digitMode
        vm.setDigitMode(GlobalDigitMode.PIN)
        onDispose {
            vm.setDigitMode(GlobalDigitMode.NONE)
        }
    }
    Box(
        modifier = Modifier
            .background(KeyboardBackgroundColor)
            .weight(2f)
            .fillMaxSize()
            .padding(
                start = NewDimens.spacingLarge.scale(),
                end = NewDimens.spacingMedium + NewDimens.spacingLarge.scale(),
                top = NewDimens.spacingLarge.scale(),
                bottom = NewDimens.spacingLarge.scale(),
            ),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The grid passes its delete action, enterPin(""), and the raw KeyEvent forwarding to
            // dispatchPinKey. Every D-pad handler returns true, so the grid consumes the arrow
            // keys.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .focusRequester(scopeRequester)
                    .dispatchPinKey(
                        DigitInputHandling.PIN,
                        { enterPin("") },
                        { event: KeyEvent -> vm.dispatchKeyEvent(event) },
                    )
                    .onDpadKeyWithHold(
                        onUpClick = {
                            if (focusedIndex !in 0..<3) {
                                // From any row but the top one, Up moves a full row back; for
                                // example 10 ("0") goes to 7 ("8"), while cells 0 to 2 stay where
                                // they are.
                                focusedIndex -= 3
                            }
                            true
                        },
                        onDownClick = {
                            if (focusedIndex in 9..<12) {
                                // From the bottom row, Down leaves the grid for the forgot button
                                // without changing focusedIndex, so Up on the button can return to
                                // the same cell.
                                globalFocusRequester.requestFocus()
                            } else {
                                // Example: 6 ("7") plus 3 lands on the blank cell 9 and is moved
                                // to 10 ("0"); 7 goes to 10 and 8 to 11.
                                focusedIndex += 3
                                // hack, skip missing key
                                if (focusedIndex == 9) focusedIndex += 1
                            }
                            true
                        },
                        onLeftClick = {
                            if (focusedIndex > 0) {
                                // Stepping left from 10 ("0") jumps over blank cell 9 to 8 ("9");
                                // at 0, Left does nothing.
                                if (focusedIndex == 10) focusedIndex -= 1
                                focusedIndex -= 1
                            }
                            true
                        },
                        onRightClick = {
                            if (focusedIndex + 1 < 12) {
                                // Stepping right from 8 ("9") jumps over cell 9 to 10 ("0"); from
                                // 11, Right does nothing because 12 is out of range.
                                if (focusedIndex == 8) focusedIndex += 1
                                focusedIndex += 1
                            }
                            true
                        },
                        onBackClick = {
                            onBackPressed()
                            true
                        },
                    )
                    .onFocusChanged { isFocused = it.hasFocus },
                verticalArrangement = Arrangement.spacedBy(NewDimens.keyboardGridSpacing),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.keyboardGridSpacing),
            ) {
                items(12) { index ->
                    val key = digitKeys.getOrNull(index)
                    // The highlight follows focusedIndex, which the D-pad handlers above change
                    // without moving focus to another cell.
                    val isSelected = isFocused && focusedIndex == index
                    Box(
                        modifier = Modifier
                            .focusRequester(keyFocusRequesters[index])
                            .onFocusChanged {
                                // Brings focusedIndex in line whenever a cell really gains focus,
                                // such as the initial request or a return from the button.
                                if (it.isFocused) {
                                    focusedIndex = index
                                }
                            }
                            .clickable { enterPin(key.orEmpty()) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = key.orEmpty(),
                            color = if (isSelected) accentColor else secondaryTextColor,
                        )
                    }
                }
            }
            // Opens the password step through requestPasswordStep.
            NewButton(
                modifier = Modifier
                    .focusRequester(globalFocusRequester)
                    .onFocusChanged {
                        // Removes the keypad highlight while the button holds focus.
                        if (it.hasFocus) {
                            isFocused = false
                        }
                    }
                    .onDpadKeyWithHold(
                        onUpClick = {
                            keyFocusRequesters.getOrNull(focusedIndex)?.requestFocus()
                            true
                        },
                        onBackClick = {
                            onBackPressed()
                            true
                        },
                    )
                    .fillMaxWidth()
                    .padding(top = NewDimens.contentTopPadding.scale()),
                horizontalPadding = NewDimens.keyboardButtonPadding,
                text = stringResource(id = R.string.pin_forgot),
                height = NewDimens.keyboardButtonHeight,
                onClick = { vm.requestPasswordStep() },
            )
        }
    }

    // Runs once after the first composition and focuses cell 0 ("1"), since focusedIndex starts at
    // 0.
    LaunchedEffect(Unit) {
        keyFocusRequesters.getOrNull(focusedIndex)?.requestFocus()
    }
}

/**
 * Draws exactly four dots whatever the PIN length. Example: with pinLength 2 and no error, dots 0
 * and 1 use the accent colour and dots 2 and 3 the secondary colour. With an error and an empty
 * PIN, all four use ErrorColor, and once a digit is typed the dots show progress again.
 */
@Composable
private fun RowScope.PinCodeInputContainer(
    title: String,
    subtitle: String?,
    pinLength: Int,
) {
    Column(
        modifier = Modifier
            .weight(4f)
            .fillMaxSize()
            .padding(
                end = NewDimens.pinIndicatorSpacing,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.End
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(NewDimens.pinIndicatorSpacing),
        ) {
            repeat(4) { index ->
                Box(
                    modifier = Modifier
                        .size(NewDimens.spacingMedium.scale())
                        .background(
                            when {
                                subtitle != null && pinLength == 0 -> ErrorColor
                                index < pinLength -> accentColor
                                else -> secondaryTextColor
                            },
                            CircleShape,
                        )
                )
            }
        }
        Text(
            text = title,
            modifier = Modifier.padding(top = NewDimens.contentTopPadding.scale()),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
        )
        // The error line appears only when there is a subtitle; otherwise only the title is shown
        // under the dots.
        if (subtitle != null) {
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = NewDimens.errorTopPadding.scale()),
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = ErrorColor,
                    fontWeight = FontWeight.SemiBold,
                )
            )
        }
    }
}

/**
 * Shows four hidden-digit placeholders, a message with a highlighted ending and a description;
 * goBack runs on the Enter key anywhere in the box and on the back button.
 */
@Composable
private fun RecoveryPinView(goBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onDpadKeyWithHold(onEnterClick = {
                goBack()
                true
            }),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .background(dialogBackgroundColor, MaterialTheme.shapes.extraLarge)
                .align(Alignment.Center)
                .padding(
                    vertical = NewDimens.spacingSmall.scale(),
                    horizontal = NewDimens.spacingMedium.scale(),
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.pin_recovery_title),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
            )

            Spacer(modifier = Modifier.height(NewDimens.spacingSmall.scale()))

            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.spacingSmall.scale()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                (0..3).forEach { _ ->
                    Box(
                        modifier = Modifier
                            .height(NewDimens.placeholderHeight.scale())
                            .width(NewDimens.placeholderWidth.scale())
                            .background(PinPlaceholderBrush),
                        contentAlignment = Alignment.Center,
                    ) {
                        val iconSize = NewDimens.spacingMedium.scale()
                        Image(
                            painter = rememberSafePainterResource(
                                R.drawable.ic_pin_hide,
                                ResourcePainterType.ICON,
                                iconSize,
                                iconSize,
                            ),
                            contentDescription = "image_pin_hide",
                            modifier = Modifier.size(iconSize),
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(NewDimens.spacingMedium.scale()))
            // The message and the highlighted part are joined with a single space, and only the
            // part after the space uses the accent colour.
            Text(
                text = buildAnnotatedString {
                    append(stringResource(id = R.string.pin_recovery_message))
                    append(" ")
                    withStyle(SpanStyle(color = accentColor)) {
                        append(stringResource(id = R.string.pin_recovery_highlight))
                    }
                },
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium.copy(
                    color = primaryTextColor,
                    fontWeight = FontWeight.W400,
                ),
            )
            Spacer(modifier = Modifier.height(NewDimens.spacingSmall.scale()))
            Text(
                text = stringResource(id = R.string.pin_recovery_description),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = secondaryTextColor,
                    fontWeight = FontWeight.W400,
                ),
            )
            Spacer(modifier = Modifier.height(NewDimens.spacingMedium.scale()))
            NewButton(
                modifier = Modifier,
                text = stringResource(id = R.string.pin_recovery_back),
                height = NewDimens.buttonHeight.scale(),
                onClick = goBack,
            )
        }
    }
}
