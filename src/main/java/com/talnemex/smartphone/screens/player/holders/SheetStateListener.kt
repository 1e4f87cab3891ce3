/*
 * Turns bottom-sheet movement into two callbacks. While sliding, an offset above 0.1 reports
 * expand and anything lower reports collapse. Settling in the expanded or collapsed state reports
 * the matching callback, and other states report nothing.
 */
package com.talnemex.smartphone.screens.player.holders

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetStateListener(
    private val onExpand: () -> Unit,
    private val onCollapse: () -> Unit
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // This runs on every slide event, so either callback can fire many times during one drag.
        if (slideOffset > 0.1) {
            onExpand.invoke()
        } else {
            onCollapse.invoke()
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                onExpand.invoke()
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                onCollapse.invoke()
            }
        }
    }
}
