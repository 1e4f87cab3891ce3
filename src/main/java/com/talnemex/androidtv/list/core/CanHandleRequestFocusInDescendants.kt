/*
 * A view implementing this takes over requesting focus among its own descendants, given a
 * direction and the previous focus rect.
 */
package com.talnemex.androidtv.list.core

import android.graphics.Rect

interface CanHandleRequestFocusInDescendants {
    fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean
}
