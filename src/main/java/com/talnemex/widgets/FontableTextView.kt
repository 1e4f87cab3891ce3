package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view in the font asset that its `text_font_asset` attribute (or style) names
 * ([FontHelper.calculateTypeface]); without one it keeps its typeface.
 */
open class FontableTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        FontHelper.calculateTypeface(context, attrs, defStyle)?.let { typeface = it }
    }
}
