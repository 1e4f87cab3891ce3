/*
 * Parses the watched field's text as an email after each edit, toggling the error view by its
 * validity and passing its string form to the callback.
 */
package com.talnemex.v3.view.helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.utils.Email

class EmailInputWatcher(
        private val error: TextView,
        private val onEmailChanged: (String) -> Unit
) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        val email = Email.parse(s.toString())
        error.setVisible(email.isInValid)
        // Runs on every edit, even when the email is invalid.
        onEmailChanged(email.asString)
    }

    /**
     * Only afterTextChanged acts; TextWatcher requires these two.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
