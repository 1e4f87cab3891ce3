/*
 * Reads an optional indeterminateDrawableCompat attribute and, when it is set, loads the drawable
 * through ResourcesCompat and installs it as the indeterminate drawable.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.res.ResourcesCompat
import com.talnemex.lib.R

/**
 * {@link ProgressBar} that can use {@link ResourcesCompat} to load indeterminate drawable.
 */
class AppCompatProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {
    init {
        context.obtainStyledAttributes(attrs, R.styleable.appCompatProgressBar, defStyleAttr, 0).apply {
            // -1 marks an absent attribute; if the drawable fails to load, the default stays in
            // place.
            val indeterminateId = getResourceId(R.styleable.appCompatProgressBar_indeterminateDrawableCompat, -1)
            if (indeterminateId != -1) {
                ResourcesCompat.getDrawable(this@AppCompatProgressBar.resources, indeterminateId, null)?.let {
                    indeterminateDrawable = it
                }
            }
            // Runs whether or not a drawable was found, so the typed array is always released
            // after reading.
            recycle()
        }
    }
}
