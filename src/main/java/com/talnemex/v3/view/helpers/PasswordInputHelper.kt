/*
 * Sets up an EditText for password entry: a minimum length read from resources controls whether
 * the complete button is enabled, each edit hides the error view, resources choose the hint and
 * input type, and both the keyboard action and the button pass the current text to the callback.
 */
package com.talnemex.v3.view.helpers

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import by.a1.common.TvApplication
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.lib.R

object PasswordInputHelper {
    fun initPasswordInput(
        password: EditText,
        error: TextView,
        completeButton: View?,
        onPasswordInputCompleted: (password: String) -> Unit,
        showMinLength: Boolean = true
    ) {
        val res = TvApplication.instance.resources
        val minLength = res.getInteger(R.integer.password_min_length)
        // Sets the starting state so that pre-filled text counts: with a minimum of 6, four
        // characters leave the button disabled until two more are typed.
        completeButton?.isEnabled = (password.text?.length ?: 0) >= minLength
        password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                error.setVisible(false)
                completeButton?.isEnabled = (password.text?.length ?: 0) >= minLength
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        if (showMinLength) {
            password.hint =
                res.getString(R.string.password_with_n_symbols, res.getQuantityString(R.plurals.symbols, minLength, minLength))
        } else {
            password.setHint(R.string.password)
        }
        password.inputType =
            if (res.getBoolean(R.bool.use_password_by_sms_flow) && res.getBoolean(R.bool.use_digit_password_simple_flow)) {
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }

        // Every editor action, whatever its id, submits the text and is reported as handled;
        // unlike the button, this path does not check the minimum length.
        password.setOnEditorActionListener { _, _, _ ->
            onPasswordInputCompleted(password.text.toString())
            true
        }
        completeButton?.setOnClickListener {
            onPasswordInputCompleted(password.text.toString())
        }
    }
}
