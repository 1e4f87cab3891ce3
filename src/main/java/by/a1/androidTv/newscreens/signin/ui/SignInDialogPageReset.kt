/*
 * Waits 50 ms, then resets the sign-in dialog's fields. It sets the button coordinate to a fixed
 * pair and clears the password with its error and validation flag, the confirmation error and the
 * SMS flag.
 */
package by.a1.androidTv.newscreens.signin.ui

import androidx.compose.runtime.MutableState
import by.a1.androidTv.newscreens.signin.viewmodel.SignInAndroidTvViewModel
import kotlinx.coroutines.delay

internal suspend fun resetSignInDialogFields(
    setButtonCoordinate: MutableState<Pair<Int, Int>?>,
    viewModel: SignInAndroidTvViewModel,
    onExternalPasswordErrorReset: (() -> Unit)?,
    initialText: MutableState<String?>,
    smsWasRequested: MutableState<Boolean>,
) {
    delay(50L)
    setButtonCoordinate.value = 1 to 1
    val loginStateValue = viewModel.loginState.value
    // The input text is restored from the current login value rather than cleared.
    initialText.value = loginStateValue
    viewModel.passwordState.value = ""
    viewModel.passwordErrorState.value = null
    viewModel.passwordValidationEnabledState.value = false
    onExternalPasswordErrorReset?.invoke()
    viewModel.confirmationErrorState.value = null
    smsWasRequested.value = false
}
