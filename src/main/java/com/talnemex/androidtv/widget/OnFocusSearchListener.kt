package com.talnemex.androidtv.widget

import android.view.View

/**
 * Picks the view that focus moves to from focused in direction; null leaves it to the default search.
 */
fun interface OnFocusSearchListener {
    fun onFocusSearch(focused: View?, direction: Int): View?
}
