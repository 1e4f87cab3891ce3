/*
 * Pushes the field's finished text into a MutableStateFlow after every change, ignoring the before
 * and during callbacks.
 */
package by.a1.smartphone.screens.auth.signin

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

class SignInLifecycleTextWatcher2(
    private val stateFlow: MutableStateFlow<CharSequence?>,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        // With no Editable, the empty string is used instead of null.
        val newValue = editable?.toString() ?: ""
        // Both sides are compared as plain text, so the same characters held in another
        // CharSequence type do not cause a redundant write.
        if (stateFlow.value?.toString() != newValue) {
            stateFlow.value = newValue
        }
    }
}
