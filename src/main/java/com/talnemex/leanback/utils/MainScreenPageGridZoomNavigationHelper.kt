/*
 * Changes the main screen grid zoom helper so no bottom padding is applied. The scroll view loses
 * its bottom padding at construction, and offset preparation keeps the requested top padding on
 * the container but always sets its bottom to zero.
 */
package com.talnemex.leanback.utils

import android.view.View
import android.widget.LinearLayout
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.leanback.R

class MainScreenPageGridZoomNavigationHelper(scrollView: View, scrollToFocusHelper: ScrollToFocusHelper) : MainScreenPageGridZoomHelper(scrollView, scrollToFocusHelper) {
    init {
        scrollView.setSomePaddings(bottom = 0)
    }

    override fun setPrepareForOffsetPaddings(view: View, top: Int, bottom: Int) {
        view.findViewById<LinearLayout>(R.id.container).setSomePaddings(top = top, bottom = 0)
    }
}
