/*
 * Writes a nullable value into an EditText, treating null as empty text.
 */
package com.talnemex.smartphone.screens.auth

import android.text.SpannableStringBuilder
import android.widget.EditText

class TextUpdater(private val editText: EditText) : (CharSequence?) -> Unit {
    override fun invoke(newValue: CharSequence?) {
        val valueStr: CharSequence = newValue ?: ""
        // Rewriting only when the text differs leaves an unchanged field and its cursor alone.
        if ((editText.text?.toString() ?: "") != valueStr) {
            editText.setText(SpannableStringBuilder(valueStr))
            // The cursor goes to the end; a five-character value puts it after the fifth
            // character.
            editText.setSelection(valueStr.length)
        }
    }
}
