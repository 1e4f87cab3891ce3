/*
 * Mirrors the login field's text into a MutableStateFlow once each edit completes; the other
 * callbacks are no-ops.
 */
package by.a1.smartphone.screens.auth.signin

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

class SignInLoginTextWatcher(
    private val stateFlow: MutableStateFlow<CharSequence?>,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        // A null Editable is turned into an empty string.
        val newValue = editable?.toString() ?: ""
        // The write is skipped when the stored value already reads as the same text, whatever its
        // CharSequence type.
        if (stateFlow.value?.toString() != newValue) {
            stateFlow.value = newValue
        }
    }
}
