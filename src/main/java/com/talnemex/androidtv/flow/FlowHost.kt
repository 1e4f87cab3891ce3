package com.talnemex.androidtv.flow

/**
 * A screen that shows a flow of fragments; a fragment of the flow closes the whole flow through it.
 */
interface FlowHost {
    fun closeFlow()
}
