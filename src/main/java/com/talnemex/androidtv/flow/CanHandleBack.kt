package com.talnemex.androidtv.flow

/**
 * A fragment of a flow that takes the back press first; true when it consumed it.
 */
interface CanHandleBack {
    fun handleBackPressed(): Boolean
}
