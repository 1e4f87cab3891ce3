/*
 * Wraps a submit callback in a click listener that ignores clicks coming within 400 ms of the last
 * accepted one.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import android.os.SystemClock
import android.view.View

class SubmitClickListener(private val submit: () -> Unit) : View.OnClickListener {
    private var lastClickTime: Long = 0
    override fun onClick(view: View?) {
        // Ignores repeated clicks within 400 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 400) return

        lastClickTime = SystemClock.elapsedRealtime()
        submit()
    }
}
