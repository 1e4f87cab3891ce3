/*
 * Copies an edit field's text into a MutableStateFlow after each edit; the other two callbacks do
 * nothing.
 */
package by.a1.smartphone.screens.auth.signin

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

class SignInLifecycleTextWatcher1(
    private val stateFlow: MutableStateFlow<CharSequence?>,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        // A null Editable becomes an empty string, so this path never writes null.
        val newValue = editable?.toString() ?: ""
        // Both sides are compared as text, because a stored non-String CharSequence would not
        // equal the new String; equal text causes no write.
        if (stateFlow.value?.toString() != newValue) {
            stateFlow.value = newValue
        }
    }
}
