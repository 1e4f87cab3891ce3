package com.talnemex.incremental.list.interfaces

/**
 * A list implements this; it is called when the list is scrolled close to its end.
 */
interface CanHandleScrollNearToEnd {
    fun handleScrollNearToEnd()
}
