package com.talnemex.androidtv.mainscreen.callbacks

/**
 * A main-screen page part that follows the menu as it slides: offset is how far the menu shows,
 * up to maxMenuOffset.
 */
interface CanHandleMenuOffsetChange {
    fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float)
}
