/*
 * Sends button clicks to the fragment's view model and drops any click that arrives within 400 ms
 * of the last accepted one.
 */
package com.talnemex.smartphone.screens.personal.changepassword

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

internal class DebouncedClickListener(
    private val lastClickTime: Ref.LongRef,
    private val fragment: ChangePasswordFragment
): View.OnClickListener {
    override fun onClick(v: View?) {
        // Uses elapsed realtime, so clock changes do not matter; with the last click at 1000 ms, a
        // click at 1300 ms is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime.element < 400) return
        lastClickTime.element = SystemClock.elapsedRealtime()
        fragment.changePasswordViewModel.tryChangePassword()
    }
}
