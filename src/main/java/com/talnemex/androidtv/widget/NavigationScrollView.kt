package com.talnemex.androidtv.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The vertical scroll view of a TABS navigation page (title, tabs and the chosen subpage), which
 * NavigationPageFragment looks up in navigation_page_fragment and its view scrolls to the top.
 */
class NavigationScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)
