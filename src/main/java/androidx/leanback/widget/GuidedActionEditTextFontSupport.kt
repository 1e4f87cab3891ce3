/*
 * A leanback GuidedActionEditText that, at construction, applies a typeface resolved from its XML
 * attributes, and keeps the default typeface when none resolves.
 */
package androidx.leanback.widget

import android.content.Context
import android.util.AttributeSet

import com.talnemex.widgets.FontHelper

class GuidedActionEditTextFontSupport @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GuidedActionEditText(context, attrs, defStyleAttr) {
    init {
        val font = FontHelper.calculateFontsXMLTypeface(context, attrs, defStyleAttr)
        if (font != null) {
            typeface = font
        }
    }
}
