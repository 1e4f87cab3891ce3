/*
 * Copies the new-password field's content into a string state flow after each edit, with a null
 * Editable written as an empty string.
 */
package com.talnemex.smartphone.screens.personal.changepassword

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

internal class SecondTextWatcher(val flow: MutableStateFlow<String>) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        val old = flow.value
        // The equality check means a value echoed back from the flow's collector causes no second
        // write, so edits do not loop.
        if (old != text) {
            flow.value = text
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
