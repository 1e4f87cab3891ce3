/*
 * A TextClock that applies an XML-declared font when FontHelper resolves one, then shows time with
 * month and day in the order the locale prefers.
 */
package com.talnemex.epg

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.TextClock

import com.talnemex.widgets.FontHelper

class LocaleAwareTextClock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextClock(context, attrs, defStyleAttr) {

    init {
        val typeface = FontHelper.calculateFontsXMLTypeface(context, attrs, defStyleAttr)
        if (typeface != null) {
            setTypeface(typeface)
        }

        // getBestDateTimePattern rearranges these skeletons for textLocale; "h" yields the 12-hour
        // pattern and "H" the 24-hour one.
        val format12h = DateFormat.getBestDateTimePattern(textLocale, "hm MMMd")
        val format24h = DateFormat.getBestDateTimePattern(textLocale, "Hm MMMd")

        setFormat12Hour(format12h)
        setFormat24Hour(format24h)
    }
}
