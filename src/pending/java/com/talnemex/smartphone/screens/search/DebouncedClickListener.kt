/*
 * Sends the search fragment back on click, ignoring clicks that come under 400 ms after the last
 * accepted one; the shared LongRef holds that time.
 */
package com.talnemex.smartphone.screens.search

import android.os.SystemClock
import android.view.View
import com.talnemex.smartphone.screens.base.FragmentNavigation
import kotlin.jvm.internal.Ref

// Ignores clicks that come within 400 ms of the previous accepted one.
class DebouncedClickListener(val lastClickTime: Ref.LongRef, private val fragment: SearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // If the last accepted click was at 1000 ms, a click at 1300 ms is dropped and one at 1400
        // ms passes.
        if (now - lastClickTime.element < 400) return
        lastClickTime.element = SystemClock.elapsedRealtime()
        FragmentNavigation.goBack(fragment)
    }
}
