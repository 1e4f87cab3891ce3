/*
 * Pairs a label view with a text view, showing both only when the text is non-blank; allViews
 * exposes the pair together.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.kotlin.extensions.view.visible

class ContentDetailsInfoRowHolder(
    private val title: View,
    private val textView: TextView
) {
    val allViews = listOf(title, textView)

    fun setText(text: String?) {
        title.visible = !text.isNullOrBlank()
        textView.visible = !text.isNullOrBlank()
        textView.text = text
    }
}
