/*
 * Shows a marker on a TextView with its string, background and text color resources, or hides the
 * view when the marker is null.
 */
@file:JvmName("MarkerKt")

package com.talnemex.v3.items

import by.a1.common.content.base.Marker
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talnemex.kotlin.extensions.view.setVisible

fun Marker?.bind(view: TextView) {
    if (this == null) {
        view.setVisible(false)
    } else {
        view.text = view.context.getString(nameRes)
        view.setBackgroundResource(backgroundRes)
        view.setTextColor(ContextCompat.getColor(view.context, textColorRes))
        view.setVisible(true)
    }
}
