/*
 * Phone number input that starts from the helper's empty template and reformats each new text with
 * a country code. When the new text is shorter than the current one it passes through unformatted,
 * so deletions are not undone by reformatting. The empty template counts as an empty phone.
 */
package com.talnemex.v3.presenter

import com.talnemex.phoneformat.PhoneFormatHelper

class PhoneInputPresenter(onTextChangedListener: TextInputPresenter.OnTextChangedListener) : TextInputPresenter(onTextChangedListener) {
    private val phoneHelper = PhoneFormatHelper(applicationContext)

    init {
        text = phoneHelper.emptyTemplate
    }

    override fun formatText(text: String?): String {
        return formatTextInternal(text ?: "")
    }

    private fun formatTextInternal(text: String): String {
        // For example, if the current text has 6 characters and the new one has 5, the new text is
        // returned as typed.
        return if (textReducedByUser(text)) {
            text
        } else {
            phoneHelper.formatWithCountryCode(text)
        }
    }

    fun setPhoneFromExternalSource(phone: String) {
        // Adds a leading "+" when it is missing, for example "123" becomes "+123".
        val phoneWithBrackets = if (!phone.startsWith("+")) "+$phone" else phone
        text = phoneWithBrackets
    }

    private fun textReducedByUser(newText: String): Boolean {
        return text.length > newText.length
    }

    fun isEmptyPhone(): Boolean {
        if (super.isEmpty()) {
            return true
        }
        // The template is trimmed but text is not, so the match is exact against the trimmed
        // template.
        val emptyTemplate = phoneHelper.emptyTemplate.trim()
        return emptyTemplate == text
    }

    override fun isEmpty() = isEmptyPhone()

    fun isPossiblePhone(): Boolean {
        return phoneHelper.isPossiblePhone(text)
    }
}
