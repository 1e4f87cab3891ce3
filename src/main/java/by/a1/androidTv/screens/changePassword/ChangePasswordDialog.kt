package by.a1.androidTv.screens.changePassword

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.defaultTextFieldColors
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.common.cleanarchitecture.domain.usecase.PasswordUseCase
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.button.NewButton
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Changes the account password: the current and the new one. [successAction] runs once the server
 * has taken it, [closeAction] when the user backs out; a refused change shows the error.
 * [phoneNumber], the account's number, keys the dialog's state; each opening starts empty.
 */
@Composable
fun ChangePasswordDialog(
    phoneNumber: String,
    successAction: () -> Unit,
    closeAction: () -> Unit,
) {
    val passwordUseCase = remember { KTP.openRootScope().getInstance(PasswordUseCase::class.java) }
    val scope = rememberCoroutineScope()
    var oldPassword by remember(phoneNumber) { mutableStateOf("") }
    var newPassword by remember(phoneNumber) { mutableStateOf("") }
    var error by remember(phoneNumber) { mutableStateOf<String?>(null) }
    var isLoading by remember(phoneNumber) { mutableStateOf(false) }
    val errorText = stringResource(R.string.something_went_wrong)
    val focusRequester = remember { FocusRequester() }
    FullScreenDialog(gradientBackground = true, onDismiss = closeAction) {
        Column(
            modifier = Modifier.fillMaxWidth(0.5f),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextField(
                value = oldPassword,
                onValueChange = { oldPassword = it },
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                label = { Text(stringResource(R.string.current_password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                colors = defaultTextFieldColors(true),
            )
            TextField(
                value = newPassword,
                onValueChange = { newPassword = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.new_password)) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                colors = defaultTextFieldColors(true),
            )
            error?.let { Text(it) }
            NewButton(
                text = stringResource(R.string.security_change_password_button),
                isEnabled = oldPassword.isNotEmpty() && newPassword.isNotEmpty(),
                onClick = {
                    isLoading = true
                    scope.launch {
                        runCatching { passwordUseCase.changePassword(oldPassword, newPassword) }
                            .onSuccess { successAction() }
                            .onFailure { error = it.message ?: errorText }
                        isLoading = false
                    }
                },
            )
        }
    }
    if (isLoading) {
        LoadingDialog()
    }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
}
