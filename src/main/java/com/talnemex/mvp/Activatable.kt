package com.talnemex.mvp

/**
 * Something that works only while it is active, as a live item while it is shown.
 */
interface Activatable {
    fun activate()
    fun deactivate()
}
