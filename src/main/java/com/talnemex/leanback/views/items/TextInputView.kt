/*
 * Connects a guided text-input action to its presenter. Typed text goes to onTextChanged and focus
 * loss goes to onEditComplete. The presenter sends back title text, errors and visibility, and
 * hide and show only toggle the visible flag.
 */
package com.talnemex.leanback.views.items

import android.content.Context
import androidx.leanback.widget.GuidedActionTextInput
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.TextInput

class TextInputView(val action: GuidedActionTextInput, private val context: Context) : MvpView<TextInput.Presenter>(), TextInput.View {
    var visible: Boolean = true

    init {
        action.setOnTextInputListener { s -> presenter?.onTextChanged(s) }
        action.setOnLostFocusListener { presenter?.onEditComplete() }
    }

    override fun showError(errorRes: Int) {
        showError(context.getString(errorRes))
    }

    override fun showText(text: String) {
        // Assigns only when the text differs, so text the presenter echoes back leaves an
        // unchanged title alone.
        if (text != action.title) {
            action.title = text
        }
    }

    override fun showError(error: String?) {
        action.error = error
    }

    override fun hide() {
        visible = false
    }

    override fun show() {
        visible = true
    }
}
