package com.talnemex.androidtv.core

import android.view.KeyEvent

/**
 * Component able to dispatch [KeyEvent] that arrived to the activity they are attached to.
 * Returns True in case event was handled. Otherwise, False is returned
 */
interface CanDispatchActivityKeyEvent {
    /**
     * AndroidTvActivity calls this only for events its own dispatch left unconsumed.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean
}
