/*
 * Picks what the PIN page shows for the current step: the digit pad for PIN validation, entry and
 * repeat steps, or, for password steps, a password sign-in screen or a raised dialog flag. An
 * entered password is written to the model's passwordFlow before trySubmitPassword runs, and a
 * loading view is drawn on top while a dismiss is requested.
 */
package by.a1.androidTv.screens.pinCode

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import by.a1.androidTv.newscreens.signin.ui.SignInScreen
import by.a1.androidTv.screens.base.loading
import by.a1.androidTv.screens.pinCode.data.Step
import by.a1.androidTv.screens.pinCode.viewmodel.TvPinViewModel

internal class PinCodePageContent(
    private val step: State<Step>,
    private val model: TvPinViewModel,
    private val pinValue: State<String>,
    private val onSuccess: () -> Unit,
    private val focused: MutableState<Boolean>,
    private val passwordError: State<String?>,
    private val usePassword: State<Boolean>,
    private val dialogShown: MutableState<Boolean>,
    private val dismissRequested: State<Boolean>,
) {
    @Composable
    fun BoxScope.renderContent() {
        when (step.value) {
            // The pad receives only the length of the entered PIN, never the digits themselves.
            Step.VALIDATE_PIN,
            Step.VALIDATE_PIN_TO_UPDATE,
            Step.VALIDATE_PIN_TO_DELETE,
            Step.ENTER_PIN_TO_CREATE,
            Step.ENTER_PIN_TO_UPDATE,
            Step.REPEAT_PIN_TO_CREATE,
            Step.REPEAT_PIN_TO_UPDATE,
            -> PinCodeView(
                model = model,
                pinValue = pinValue.value.length,
                onSuccess = onSuccess,
                focusedState = focused,
            )

            Step.ENTER_PASSWORD_TO_UPDATE,
            Step.ENTER_PASSWORD_TO_DELETE,
            -> {
                if (usePassword.value) {
                    SignInScreen(
                        onBack = { model.stepBack() },
                        isPasswordMode = true,
                        onPasswordEntered = { password ->
                            model.passwordFlow.value = password
                            model.trySubmitPassword()
                        },
                        passwordError = passwordError.value,
                        onClearError = { model.passwordErrorFlow.value = null },
                    )
                } else {
                    // Without password use, this step raises the dialogShown flag and draws no
                    // content of its own.
                    dialogShown.value = true
                }
            }
        }
        // Drawn after the step content, so in the box the loading view sits above it.
        if (dismissRequested.value) {
            loading()
        }
    }
}
