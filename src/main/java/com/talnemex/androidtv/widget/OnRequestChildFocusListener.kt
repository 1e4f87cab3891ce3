package com.talnemex.androidtv.widget

import android.view.View

/**
 * Told after a layout's child took focus: child is the direct child, focused the view inside it.
 */
fun interface OnRequestChildFocusListener {
    fun onChildFocus(child: View?, focused: View?)
}
