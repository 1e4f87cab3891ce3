/*
 * TextView helpers for showing text or hiding the view, for setting tinted start and end
 * drawables, for checking ellipsizing once a layout exists, and for applying a text appearance
 * taken from a theme attribute.
 */
package com.talnemex.kotlin.extensions.view

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.talnemex.kotlin.extensions.drawable.wrapWithTintList

fun TextView.setTextOrHide(text: CharSequence?) {
    // Blank text hides the view but is still assigned.
    isVisible = !text.isNullOrBlank()
    this.text = text
}

/**
 * A null resource clears the text and hides the view.
 */
fun TextView.setTextResOrHide(@StringRes textRes: Int?) {
    if (textRes == null) {
        text = null
        isVisible = false
    } else {
        setText(textRes)
        isVisible = true
    }
}

fun TextView.setDrawablesResWithColor(
    @DrawableRes start: Int? = null,
    @DrawableRes end: Int? = null,
    color: ColorStateList? = null,
) {
    val startDrawable = start?.let { ContextCompat.getDrawable(context, start) }
    val endDrawable = end?.let { ContextCompat.getDrawable(context, end) }
    setDrawablesWithColor(startDrawable, endDrawable, color)
}

fun TextView.setDrawablesWithColor(start: Drawable? = null, end: Drawable? = null, color: ColorStateList? = null) {
    // Top and bottom drawables are passed as null, so any existing ones are cleared.
    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, start?.wrapWithTintList(color), null, end?.wrapWithTintList(color), null)
}

private val TextView.isEllipsized: Boolean
    get() {
        // Counts as ellipsized when there are more lines than the max, or when the laid-out text
        // differs from the full text.
        return lineCount > TextViewCompat.getMaxLines(this) ||
          text?.toString() != layout?.text?.toString()
    }

fun TextView.checkIfEllipsized(onCompleted: (Boolean) -> Unit) {
    // Without a layout, the check is posted so it runs later on the view's queue.
    if (layout == null) {
        post { onCompleted(isEllipsized) }
    } else {
        onCompleted(isEllipsized)
    }
}

fun TextView.setTextAppearanceFromTheme(@AttrRes textAppearanceThemeAttrib: Int) {
    val typedArray = context.obtainStyledAttributes(intArrayOf(textAppearanceThemeAttrib))
    // Defaults to 0 when the attribute does not resolve to a resource.
    val resourceId = typedArray.getResourceId(0, 0)
    typedArray.recycle()
    TextViewCompat.setTextAppearance(this, resourceId)
}
