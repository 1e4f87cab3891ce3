/*
 * Closes the wrapped activity by finishing it, skipping the call if it is already finishing.
 */
package com.talnemex.v3.view

import android.app.Activity

import com.talnemex.v3.contract.CanBeClosed

class CanBeClosedImpl(private val activity: Activity) : CanBeClosed {
    override fun close() {
        activity.takeIf { !it.isFinishing }?.finish()
    }
}
