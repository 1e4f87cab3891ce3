/*
 * Shows an optional Marker in a TextView, hiding the view when there is none and otherwise
 * applying the marker's text, background and text colour.
 */
package com.talnemex.androidtv.holders

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.talnemex.kotlin.extensions.view.setVisible
import by.a1.common.content.base.Marker

class MarkerHolder(
    val textView: TextView,
    val backgroundView: View? = null
) {
    fun show(marker: Marker?) {
        textView.setVisible(marker != null)
        // With a null marker, the old text and styling stay on the now hidden view.
        if (marker != null) {
            with(textView) {
                setText(resources.getString(marker.nameRes))
                setBackgroundResource(marker.backgroundRes)
                setTextColor(ContextCompat.getColor(context, marker.textColorRes))
            }
        }
    }
}
