/*
 * Mirrors an edit field's text into a MutableStateFlow of String after each edit, and turns a null
 * Editable into an empty string.
 */
package com.talnemex.smartphone.screens.auth.resetpassword

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.flow.MutableStateFlow

class FieldTextWatcher(private val field: MutableStateFlow<String>) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        // Equal text is skipped, so a value just set from the flow is not assigned back to it.
        if (field.value != text) {
            field.value = text
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //No action needed
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //No action needed
    }
}
