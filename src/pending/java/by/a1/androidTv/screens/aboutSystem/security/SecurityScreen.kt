/*
 * Renders a TV settings page for account security. It shows the phone number with a
 * change-password button, a PIN on/off row and, while a PIN is on, a change-PIN button and a
 * parental control row. Content comes from SecurityAndroidTvViewModel's state, and nothing is
 * drawn until that state is non-null. Each user action only raises one local boolean flag. After
 * the column, an if/else-if chain shows at most one dialog, and that dialog's callbacks clear its
 * flag and may write back to the view model.
 */
package by.a1.androidTv.screens.aboutSystem.security

import androidx.compose.foundation.focusable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.TextButton
import by.a1.androidTv.screens.base.SectionTitle
import by.a1.androidTv.screens.base.Switch
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.formatPhoneNumber
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.base.views.PopUpNotificationDialog
import by.a1.androidTv.screens.changePassword.ChangePasswordDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.api.UserInfo
import by.a1.common.composable.Dimens
import by.a1.common.security.pin.PinTarget
import by.a1.common.utils.onBackgroundHigh
import by.a1.common.utils.onBackgroundMedium

/**
 * The caller's modifier and contentFocusRequester go onto the scrolling column, so outside code
 * can move focus into this screen. onContentNeedFocus is a composable slot that runs after the
 * content and any dialog.
 */
@Composable
fun SecurityScreen(
    modifier: Modifier,
    contentFocusRequester: FocusRequester,
    onContentNeedFocus: @Composable () -> Unit
) {
    // The factory lambda runs only when the owner's store has no instance yet, so recompositions
    // reuse the same view model.
    val viewModel: SecurityAndroidTvViewModel = viewModel { SecurityAndroidTvViewModel() }
    // A null value skips the whole screen, including the dialogs and the onContentNeedFocus call.
    val state by viewModel.state.collectAsState()
    // These six flags are held with remember, not rememberSaveable, so they survive recomposition
    // but are reset if the composition is recreated.
    val openCreatePin = remember { mutableStateOf(false) }
    val openUpdatePin = remember { mutableStateOf(false) }
    val openDeletePin = remember { mutableStateOf(false) }
    val openConfirmParentalControl = remember { mutableStateOf(false) }
    val openSuccessChangePassword = remember { mutableStateOf(false) }
    val openChangePasswordDialog = remember { mutableStateOf(false) }

    // prev is the state snapshot for this composition; every row and switch below reads from it
    // rather than from the view model.
    state?.let { prev ->
        val scrollState = rememberScrollState()
        // focusRequester comes first in the chain, so a focus request targets the whole column
        // before padding and scrolling apply.
        Column(
            modifier = modifier
                .focusRequester(contentFocusRequester)
                .padding(top = Dimens.dimen24dp)
                .fillMaxWidth()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionTitle(
                stringResource(R.string.security_settings),
                modifier = Modifier.padding(bottom = Dimens.dimen16dp)
            )

            // With no username, both the phone row and the change-password button are hidden, so
            // the password dialogs cannot be opened from this screen.
            if (UserInfo.account?.username != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .outlineShadow()
                        .padding(horizontal = Dimens.dimen16dp, vertical = Dimens.dimen20dp),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dimen24dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.phone_number),
                        modifier = Modifier.width(Dimens.loginPasswordTextWidth),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.body2
                    )
                    Text(
                        text = formatPhoneNumber(UserInfo.account?.username ?: ""),
                        style = MaterialTheme.typography.body2
                    )
                }
                TextButton(
                    text = stringResource(R.string.change_password),
                    modifier = Modifier.padding(top = Dimens.dimen10dp, bottom = Dimens.dimen20dp),
                    onClick = { openChangePasswordDialog.value = true }
                )
            }

            // This flag only drives borderIfFocused; it is written by onFocusChanged further down
            // the same chain.
            val isSecurityRowFocused = remember { mutableStateOf(false) }
            // onFocusChanged sits before focusable so it sees this row's own focus. Enter returns
            // true so the key event is consumed here.
            val securityRowModifier = Modifier
                .fillMaxWidth()
                .outlineShadow()
                .borderIfFocused(isSecurityRowFocused.value)
                .padding(Dimens.dimen16dp)
                .onKeyEvent(enter = {
                    // An enabled PIN is offered for removal, otherwise for creation
                    if (prev.isPinEnabled) {
                        openDeletePin.value = true
                    } else {
                        openCreatePin.value = true
                    }
                    true
                })
                .onFocusChanged { isSecurityRowFocused.value = it.hasFocus }
                .focusable()
            Row(
                modifier = securityRowModifier,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The text column takes 90% of the row width, leaving the rest for the switch at
                // the end of the SpaceBetween row.
                Column(
                    modifier = Modifier.fillMaxWidth(0.9f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.pin_code),
                        color = MaterialTheme.colors.onBackgroundHigh,
                        style = MaterialTheme.typography.body1
                    )
                    Text(
                        text = stringResource(R.string.pin_code_description),
                        modifier = Modifier.padding(top = Dimens.dimen10dp),
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.body2
                    )
                }
                // The switch only displays the state and has no change callback. The PIN setting
                // changes only through Enter on the row and the PIN dialog.
                Switch(checked = prev.isPinEnabled)
            }

            // The change-PIN button and the whole parental section exist only while a PIN is
            // enabled, because both actions go through a PIN check.
            if (prev.isPinEnabled) {
                TextButton(
                    text = stringResource(R.string.change_pin_code),
                    modifier = Modifier.padding(top = Dimens.dimen10dp),
                    onClick = { openUpdatePin.value = true }
                )

                SectionTitle(
                    text = stringResource(R.string.parental_control_settings),
                    modifier = Modifier.padding(top = Dimens.dimen20dp)
                )

                val isParentalRowFocused = remember { mutableStateOf(false) }
                // The outer padding comes before outlineShadow, so the spacing falls outside the
                // shadow and border, while the second padding adds inner space.
                val parentalRowModifier = Modifier
                    .padding(top = Dimens.dimen16dp, bottom = Dimens.dimen24dp)
                    .fillMaxWidth()
                    .outlineShadow()
                    .borderIfFocused(isParentalRowFocused.value)
                    .padding(Dimens.dimen16dp)
                    .onKeyEvent(enter = {
                        openConfirmParentalControl.value = true
                        true
                    })
                    .onFocusChanged { isParentalRowFocused.value = it.hasFocus }
                    .focusable()
                Row(
                    modifier = parentalRowModifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(0.9f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.parental_control_over_watching),
                            color = MaterialTheme.colors.onBackgroundHigh,
                            style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium)
                        )
                        Text(
                            text = stringResource(R.string.enable_parental_control_suggestion_message),
                            modifier = Modifier.padding(top = Dimens.dimen10dp),
                            color = MaterialTheme.colors.onBackgroundMedium,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    // Like the PIN switch, this one only shows prev.isParentalControlEnabled and
                    // cannot be toggled directly.
                    Switch(checked = prev.isParentalControlEnabled)
                }
            }
        }

        // The chain fixes a priority: create, update, delete, parental control, change password,
        // then success popup. If two flags were set at once, only the first one's dialog would
        // show until it is closed.
        if (openCreatePin.value) {
            // On confirmation, true is written to viewModel.pinEnabled before the flag is cleared.
            // Dismissing clears the flag without touching the view model.
            RunWithPinCheck(
                pinTarget = PinTarget.TARGET_CREATE,
                onDismiss = { openCreatePin.value = false },
                onConfirmed = {
                    viewModel.pinEnabled.value = true
                    openCreatePin.value = false
                }
            )
        } else if (openUpdatePin.value) {
            // Updating the PIN writes nothing to the view model, so the enabled state and the rows
            // above stay the same.
            RunWithPinCheck(
                pinTarget = PinTarget.TARGET_UPDATE,
                onDismiss = { openUpdatePin.value = false },
                onConfirmed = { openUpdatePin.value = false }
            )
        } else if (openDeletePin.value) {
            // Confirming removal writes false to viewModel.pinEnabled before the dialog flag is
            // cleared.
            RunWithPinCheck(
                pinTarget = PinTarget.TARGET_DELETE,
                onDismiss = { openDeletePin.value = false },
                onConfirmed = {
                    viewModel.pinEnabled.value = false
                    openDeletePin.value = false
                }
            )
        } else if (openConfirmParentalControl.value) {
            // No pinTarget is passed here, so RunWithPinCheck uses its default target for this
            // confirmation.
            RunWithPinCheck(
                onDismiss = { openConfirmParentalControl.value = false },
                onConfirmed = {
                    viewModel.toggleParentalControl()
                    openConfirmParentalControl.value = false
                }
            )
        } else if (openChangePasswordDialog.value) {
            // The key is the current time in milliseconds as a string. It is read during
            // composition, so each recomposition of this branch passes a new value.
            val uniqueKey = System.currentTimeMillis().toString()

            // onConfirm clears this flag and sets the success flag in one callback, so the next
            // composition falls through to the success popup branch.
            ChangePasswordDialog(
                uniqueKey = uniqueKey,
                onConfirm = {
                    openChangePasswordDialog.value = false
                    openSuccessChangePassword.value = true
                },
                onDismiss = { openChangePasswordDialog.value = false }
            )
        } else if (openSuccessChangePassword.value) {
            // This popup is reached only through a confirmed password change; dismissing it clears
            // the last flag and shows no dialog.
            PopUpNotificationDialog(
                onDismiss = { openSuccessChangePassword.value = false },
                imageModifier = Modifier
                    .height(Dimens.dimen100dp)
                    .aspectRatio(1.6f)
                    .padding(bottom = Dimens.dimen10dp),
                imagePainter = painterResource(R.drawable.img_muvik_promocode_dialog),
                description = stringResource(R.string.password_success_changed),
                confirmAtr = stringResource(R.string.ok).uppercase()
            )
        }
        // This runs on every composition where state is non-null, after whichever dialog was
        // emitted.
        onContentNeedFocus()
    }
}
