/*
 * Draws the PIN and password entry screen from the view model's state and sends every user action
 * back to that view model. It collects two flows: `uiState` holds the text, mode and messages, and
 * `loading` shows an overlay. From `uiState` it works out the keyboard rows, the shown input and
 * the padding. Tablets in landscape get a two-pane row, and every other device gets a single
 * column. In both layouts the same keyboard wiring applies: a key press goes to
 * `onKeyboardKeyClick`, a long press on back clears the input, and OK submits the password. The
 * loading indicator is drawn last so it covers either layout.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import by.a1.common.composable.Dimens
import by.a1.common.composable.Loading
import by.a1.common.ui.content.localNavigationBarHeightDp
import by.a1.smartphone.composable.helper.isTablet
import by.a1.smartphone.screens.base.localIsLandscape
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeUtilityKey
import by.a1.smartphone.screens.pincode.viewmodel.PinCodeViewModel
import by.a1.uikit.R

/**
 * With `showBackground` false, neither the gradient nor the landscape background is drawn, so a
 * caller can place this content on a background of its own.
 */
@Composable
fun PinCodePageContent(
    viewModel: PinCodeViewModel,
    modifier: Modifier = Modifier,
    showBackground: Boolean = true
) {
    // Collecting as state makes every emission from the view model recompose this function, so all
    // values derived below are recomputed from the newest state each time.
    val state by viewModel.uiState.collectAsState()
    // Loading comes from its own flow, separate from `uiState`, and only decides whether the
    // overlay at the end is shown.
    val loading by viewModel.loading.collectAsState()
    val isLandscape = localIsLandscape.current
    // This is true only when the device is in landscape and `isTablet()` holds. A tablet held in
    // portrait, or a phone in landscape, therefore gets the single-column layout.
    val isTablet = isLandscape && isTablet()
    // The two-pane layout gets no outer horizontal padding, while the single column gets 20dp on
    // each side.
    val horizontalPadding = if (isTablet) Dimens.dimen0dp else Dimens.dimen20dp
    // The rows are rebuilt on each recomposition from the password mode and the visibility flag.
    // The keyboard therefore changes as soon as either value flips in the state.
    val buttonRows = viewModel.createKeyboardRows(state.isPasswordInput, state.isTextVisible)
    // One pin box serves both modes. It shows the password text in password mode and the PIN
    // digits otherwise.
    val pinBoxText =
        if (state.isPasswordInput) state.password else state.pinCode
    // This is the navigation bar height plus 8dp. Only the bottom Spacer of the single-column
    // layout uses it, and it keeps the keyboard clear of the system bar.
    val keyboardBottomOffset = localNavigationBarHeightDp.current + Dimens.dimen8dp
    Box(
        modifier = modifier
            .fillMaxSize()
            .let {
                // The background is applied before the padding, so the gradient also fills the
                // padded edges. When `showBackground` is false, `let` returns the modifier
                // unchanged.
                if (showBackground) it.background(
                    Brush.verticalGradient(
                        colors = listOf(
                            colorResource(R.color.background_gradient_first_v3),
                            colorResource(R.color.background_gradient_second_v3)
                        )
                    )
                ) else it
            }
            .padding(horizontal = horizontalPadding)
    ) {
        // Tablets in landscape get a two-pane layout: input on the left, keyboard on the right
        if (isTablet) {
            // It is emitted before the Row in the same Box, so the Row's content is painted on top
            // of it.
            if (showBackground) {
                PinCodeLandscapeBackground()
            }
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.align(Alignment.Center).fillMaxSize()
            ) {
                // The weights 0.6 and 0.4 split the width. For example, a 1000dp-wide box gives
                // 600dp to the input pane and 400dp to the keyboard pane.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(.6f)
                        .padding(vertical = Dimens.dimen20dp)
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.align(Alignment.Center).fillMaxWidth()
                    ) {
                        // The toolbar title appears only in the two-pane layout. The single column
                        // starts with `stepTitle` instead.
                        Text(
                            text = state.toolbarTitle,
                            modifier = Modifier.padding(horizontal = Dimens.dimen16dp),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.h6.copy(
                                color = colorResource(R.color.white_v3),
                                fontWeight = FontWeight.Normal
                            ),
                        )


                        val profileImageUrl = state.profileImageUrl
                        // The profile name is passed as `profilePhone` and is shown at 120dp image
                        // size only here.
                        PinCodeCurrentProfile(
                            modifier = Modifier.padding(top = Dimens.dimen24dp,
                                bottom = Dimens.dimen32dp),
                            profileImage = profileImageUrl,
                            profilePhone = state.profileName,
                            imageSize = Dimens.dimen120dp
                        )

                        // Password mode stretches the box to 80% width, while PIN mode keeps the
                        // default modifier. `showPassword` sends `VisibleTextKey` through the same
                        // handler as keyboard keys, so visibility is toggled in one place. The top
                        // padding is 32dp only when `errorMessage` has visible text; null, "" or "
                        // " give 0dp.
                        PinCodePinBox(
                            modifier = if (state.isPasswordInput) {
                                Modifier.fillMaxWidth(0.8f).padding(horizontal = Dimens.dimen20dp)
                            } else {
                                Modifier
                            },
                            text = pinBoxText,
                            isShowPassClicked = state.isTextVisible,
                            error = state.errorMessage,
                            pinCodeLength = state.inputMaxLength,
                            focusedVisible = state.isPasswordInput,
                            inputHint = state.inputHint,
                            bottomMessage = state.bottomStepText,
                            showPassword = { viewModel.onKeyboardKeyClick(CommonPinCodeUtilityKey.VisibleTextKey) },
                            topPadding = if(state.errorMessage.isNullOrBlank()) Dimens.dimen0dp else Dimens.dimen32dp
                        )
                        // The step text below the box appears as a separate line only in PIN mode,
                        // capped at 80% width and two lines.
                        if (!state.isPasswordInput) {
                            Text(
                                text = state.bottomStepText,
                                modifier = Modifier
                                    .fillMaxWidth(0.8f)
                                    .padding(
                                        start = Dimens.dimen16dp,
                                        top = Dimens.dimen32dp,
                                        end = Dimens.dimen16dp
                                    ),
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = MaterialTheme.typography.body2.copy(
                                    color = colorResource(R.color.light_purple_v3),
                                ),
                            )
                        }
                    }
                }
                // The keyboard pane aligns its content to the start and centres it vertically.
                Box(
                    modifier = Modifier
                        .fillMaxHeight().weight(.4f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen12dp, Alignment.CenterVertically),
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                        .fillMaxHeight().fillMaxWidth().padding(Dimens.dimen20dp)
                    ) {

                        // In two-pane mode `stepTitle` sits above the keyboard in the smaller body
                        // style, while the toolbar title heads the left pane.
                        Text(
                            text = state.stepTitle,
                            modifier = Modifier.padding(
                                start = Dimens.dimen16dp,
                                end = Dimens.dimen16dp,
                                bottom = Dimens.dimen12dp,
                            ),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.body2.copy(
                                color = colorResource(R.color.light_purple_v3),
                                fontWeight = FontWeight.Normal
                            ),
                        )
                        // Long-pressing back is routed to `clearInput`, and OK calls
                        // `trySubmitPassword`. Every other key, including the visibility key, goes
                        // to `onKeyboardKeyClick`.
                        PinCodeKeyboard(
                            buttonRows,
                            okButtonText = stringResource(android.R.string.ok),
                            onKeyClicked = viewModel::onKeyboardKeyClick,
                            onBackKeyLongClicked = viewModel::clearInput,
                            onOkButtonClicked = { viewModel.trySubmitPassword() }
                        )

                        // Here the bottom button text sits below the keyboard, while the single
                        // column places it above. It receives the SMS timer, plus callbacks for
                        // sending the password by SMS and for a forgotten PIN.
                        PinCodeButonText(
                            text = state.bottomButtonText,
                            isPasswordInput = state.isPasswordInput,
                            timer = state.smsTimerValue,
                            onMessageBySms = { viewModel.sendPasswordBySms() },
                            onForgotPin = { viewModel.forgotPin() }
                        )
                    }
                }
            }
        } else {
            // This layout is used on phones and on tablets in portrait. The input area is on top,
            // followed by the bottom button text, the keyboard and a spacer for the system bar.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxSize()
            ) {
                // `weight(1f)` gives this Box all the height left after the button text, keyboard
                // and spacer are measured. The input group is centred within that leftover space.
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The title, pin box and optional step text are spaced 16dp apart.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {

                        Text(
                            text = state.stepTitle,
                            modifier = Modifier.padding(horizontal = Dimens.dimen16dp),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.h6.copy(
                                color = colorResource(R.color.white_v3),
                                fontWeight = FontWeight.Normal
                            ),
                        )

                        // No modifier is passed, so the box keeps its default width in both modes
                        // here, unlike the 80% width used for passwords in the two-pane layout.
                        PinCodePinBox(
                            text = pinBoxText,
                            isShowPassClicked = state.isTextVisible,
                            error = state.errorMessage,
                            pinCodeLength = state.inputMaxLength,
                            focusedVisible = state.isPasswordInput,
                            inputHint = state.inputHint,
                            bottomMessage = state.bottomStepText,
                            showPassword = { viewModel.onKeyboardKeyClick(CommonPinCodeUtilityKey.VisibleTextKey) },
                            topPadding = if(state.errorMessage.isNullOrBlank()) Dimens.dimen0dp else Dimens.dimen32dp
                        )
                        // As in the two-pane layout, the separate step text shows only in PIN
                        // mode.
                        if (!state.isPasswordInput) {
                            Text(
                                text = state.bottomStepText,
                                modifier = Modifier.padding(horizontal = Dimens.dimen16dp),
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                style = MaterialTheme.typography.body2.copy(
                                    color = colorResource(R.color.light_purple_v3),
                                ),
                            )
                        }
                    }
                }
                // The same callbacks and timer are wired here as in the two-pane layout, so SMS
                // sending and forgotten-PIN handling behave the same in both layouts.
                PinCodeButonText(
                    text = state.bottomButtonText,
                    isPasswordInput = state.isPasswordInput,
                    timer = state.smsTimerValue,
                    onMessageBySms = { viewModel.sendPasswordBySms() },
                    onForgotPin = { viewModel.forgotPin() }
                )
                // This wiring matches the two-pane keyboard exactly, so a change to one call has
                // to be repeated in the other.
                PinCodeKeyboard(
                    buttonRows,
                    okButtonText = stringResource(android.R.string.ok),
                    onKeyClicked = viewModel::onKeyboardKeyClick,
                    onBackKeyLongClicked = viewModel::clearInput,
                    onOkButtonClicked = { viewModel.trySubmitPassword() }
                )
                // The spacer reserves the navigation bar height plus 8dp under the keyboard.
                Spacer(modifier = Modifier.height(keyboardBottomOffset))
            }
        }
        // This is the last child of the outer Box, so the indicator is drawn over whichever layout
        // is shown. The input stays composed underneath it.
        if (loading) {
            Loading()
        }
    }
}
