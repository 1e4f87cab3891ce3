/*
 * Binds an optional label to a TextView: null hides the view; otherwise it sets the text, the text
 * colour and a background built from StyleRes.label_shape given the label's background colour,
 * then shows the view.
 */
@file:JvmName("LabelKt")

package com.talnemex.common.content.base

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import com.talnemex.common.StyleRes
import qa.g_2
import qa.k_2

fun Label?.bind(view: TextView) {
    if (this == null) {
        view.visibility = View.GONE
    } else {
        view.background = g_2(k_2.b(view.context, StyleRes.label_shape, 0).m()).apply {
            b0(ColorStateList.valueOf(this@bind.backgroundColor))
        }
        view.text = name
        view.setTextColor(textColor)
        view.visibility = View.VISIBLE
    }
}
