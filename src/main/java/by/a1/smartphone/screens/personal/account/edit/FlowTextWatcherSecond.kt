/*
 * Copies finished edits of a text field into a MutableStateFlow, ignoring the before-change and
 * during-change callbacks.
 */
package by.a1.smartphone.screens.personal.account.edit

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

class FlowTextWatcherSecond(private val flow: MutableStateFlow<CharSequence>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val newValue = s?.toString().orEmpty()
        // A null Editable is stored as empty text, and matching string content leaves the flow
        // untouched.
        if (flow.value.toString() != newValue) {
            flow.value = newValue
        }
    }
}
