/*
 * Opens the PIN update screen from the security screen, ignoring taps that come within 400 ms of
 * the last accepted one.
 */
package com.talnemex.smartphone.screens.personal.security

import android.os.SystemClock
import android.view.View
import androidx.navigation.fragment.findNavController
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget

class PinClickListener(private val fragment: SecurityFragment) : View.OnClickListener {

    private var lastClick = 0L

    override fun onClick(view: View) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // In order to handle double clicks for pin update view
        if (elapsedRealtime - lastClick < 400L) {
            // Ignored taps leave lastClick unchanged, so with taps at 1000, 1300 and 1450 ms only
            // the first and third navigate.
            return
        }
        lastClick = SystemClock.elapsedRealtime()
        fragment.findNavController().navigate(SecurityFragmentDirections.actionSecurityToPin(PinTarget.TARGET_UPDATE))
    }
}
