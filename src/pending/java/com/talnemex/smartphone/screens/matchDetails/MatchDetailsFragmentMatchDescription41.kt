/*
 * Builds a full-width text view, as tall as its content, that shows a match description in the
 * description style and colour, with tappable links.
 */
package com.talnemex.smartphone.screens.matchDetails

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.setupTextStyle
import com.talnemex.libcommonutils.context.getColorCompat
import resources.AppColors
import resources.TextStyles

internal fun Context.buildMatchDescription(descriptionSpannable: CharSequence): MaterialTextView {
    return MaterialTextView(this).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        text = descriptionSpannable
        setLinksClickable(true)
        // Without LinkMovementMethod, link spans in the spannable do not respond to taps, even
        // with links set clickable; it is what routes a tap to the span.
        movementMethod = LinkMovementMethod.getInstance()
        setupTextStyle(TextStyles.description)
        setTextColor(getColorCompat(AppColors.descriptionText))
    }
}
