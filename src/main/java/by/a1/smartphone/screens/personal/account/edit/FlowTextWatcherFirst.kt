/*
 * Pushes the text of an edit field into a MutableStateFlow once each edit is done; the other two
 * callbacks do nothing.
 */
package by.a1.smartphone.screens.personal.account.edit

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

class FlowTextWatcherFirst(private val flow: MutableStateFlow<CharSequence>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val newValue = s?.toString().orEmpty()
        // Strings are compared, so an update is skipped when only the CharSequence type differs.
        if (flow.value.toString() != newValue) {
            flow.value = newValue
        }
    }
}
