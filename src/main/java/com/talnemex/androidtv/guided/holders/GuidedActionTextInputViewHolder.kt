/*
 * Binds a text-input guided action to an EditText with hint and error labels, and passes typed
 * text and submit events to the item's callbacks. Focus moves between the row and the EditText:
 * submitting makes the row focusable and the field unfocusable, and a row click or the row losing
 * focus reverses that. The ignoreChanges flag keeps text written by bind from being echoed back to
 * onTextChanged. The shown flag, cleared in unbind, makes only the first bind after unbinding
 * focus the field and open the keyboard.
 */
package com.talnemex.androidtv.guided.holders

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.talnemex.androidtv.R
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.showKeyboard

class GuidedActionTextInputViewHolder(itemView: View) : TypedViewHolder<GuidedAction.TextInput>(itemView) {
    private val textInput = itemView.findViewById<EditText>(R.id.input)
    private val hintView = itemView.findViewById<TextView>(R.id.hint)
    private val errorView = itemView.findViewById<TextView>(R.id.error)
    /**
     * True only while bind writes the item's text into the field, so the text listener skips that
     * change.
     */
    private var ignoreChanges = false
    /**
     * Set after the first bind; unbind clears it so the next bind focuses the field again.
     */
    private var shown = false

    init {
        textInput.addOnTextChangedListener {
            if (!ignoreChanges) {
                // A null text from the listener is reported as an empty string.
                item?.onTextChanged?.invoke(it ?: "")
            }
        }

        textInput.setOnEditorActionListener { _, i, _ ->
            val isNeededAction = i == EditorInfo.IME_ACTION_DONE || i == item?.imeActionId
            if (isNeededAction) {
                textInput.requestFocus()
                textInput.hideKeyboard()
                // The field stops being focusable and the row becomes focusable, so the row can
                // take focus after submit.
                setEditTextFocusable(false)
                itemView.requestFocus()
                item?.onSubmit?.invoke()
            }
            false
        }

        // A click on the row makes the field focusable again and the row unfocusable.
        itemView.setOnClickListener { setEditTextFocusable(true) }

        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                setEditTextFocusable(true)
            }
        }
    }


    override fun bind(item: GuidedAction.TextInput) {
        updateInput(item)

        hintView.setTextOrHide(item.hint)
        errorView.setTextOrHide(item.error)

        // Error background while an error is present, otherwise transparent.
        textInput.background = if (item.error != null) resources.getDrawable(R.drawable.edit_text_error_background, context.theme) else ColorDrawable(Color.TRANSPARENT)

        // The text is rewritten only when it differs, which leaves the cursor alone during typing;
        // the cursor then goes to the end, so "abc" gives selection 3.
        if (textInput.text?.toString() != item.text) {
            ignoreChanges = true
            textInput.setText(item.text)
            textInput.setSelection(item.text.length)
            ignoreChanges = false
        }

        if (!shown) {
            setEditTextFocusable(true)
            textInput.requestFocus()
            textInput.post { textInput.showKeyboard() }
        }
        shown = true
    }

    override fun unbind() {
        super.unbind()
        shown = false
    }

    private fun updateInput(item: GuidedAction.TextInput) {
        // Defaults are plain text and the Done action; each value is assigned only when it
        // changed.
        val newInputType = item.inputType ?: InputType.TYPE_CLASS_TEXT
        if (newInputType != textInput.inputType) {
            textInput.inputType = newInputType
        }
        val newImeAction = item.imeActionId ?: EditorInfo.IME_ACTION_DONE
        if (textInput.imeOptions != newImeAction) {
            textInput.imeOptions = newImeAction
        }
    }

    private fun setEditTextFocusable(focusable: Boolean) {
        textInput.isFocusable = focusable
        textInput.isFocusableInTouchMode = focusable
        itemView.isFocusable = !focusable
        if (focusable) {
            // Applies the item's input type and IME action again each time the field becomes
            // focusable.
            item?.let { updateInput(it) }
        }
    }
}
