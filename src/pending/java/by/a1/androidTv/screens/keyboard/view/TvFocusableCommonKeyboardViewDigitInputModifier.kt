/*
 * Builds a keyboard-handled digit-input Modifier through digitInputModifier, with no key and no
 * auto-scroll. Clicked keys are forwarded to onInput together with the configured states, pattern,
 * limit and callbacks. Every lateinit field must be assigned before a key is clicked, or reading
 * it throws UninitializedPropertyAccessException. maxDigits starts at 0 unless it is set.
 */
package by.a1.androidTv.screens.keyboard.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import by.a1.androidTv.newscreens.helper.DigitInputHandling
import by.a1.androidTv.newscreens.helper.digitInputModifier
import by.a1.androidTv.screens.keyboard.CommonKeyboardKey
import kotlin.text.Regex

internal class TvFocusableCommonKeyboardViewDigitInputModifier {
    lateinit var inputState: MutableState<*>
    lateinit var cursorState: MutableState<*>
    lateinit var visibleState: MutableState<*>
    lateinit var errorState: MutableState<*>
    var maxDigits: Int = 0
    lateinit var digitPattern: Regex
    lateinit var onSubmit: (String) -> Unit
    lateinit var onKeySelected: (String) -> Unit

    @Composable
    operator fun invoke(select: Modifier): Modifier = select.applyDigitInput()

    @Composable
    private fun Modifier.applyDigitInput(): Modifier = digitInputModifier(
        handling = DigitInputHandling.KEYBOARD,
        key = null,
        autoScroll = null,
        onKeyClicked = ::onKeyClicked,
    )

    /**
     * Passes every configured field plus the clicked key to onInput in a single call.
     */
    private fun onKeyClicked(key: CommonKeyboardKey) {
        onInput(
            inputState,
            digitPattern,
            errorState,
            onKeySelected,
            onSubmit,
            maxDigits,
            cursorState,
            visibleState,
            key
        )
    }
}
