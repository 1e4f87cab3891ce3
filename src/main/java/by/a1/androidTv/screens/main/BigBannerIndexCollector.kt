/*
 * Turns emitted key codes into steps of a shared banner index: D-pad right adds one, left
 * subtracts one, and any other code leaves it as it is.
 */
package by.a1.androidTv.screens.main

import android.view.KeyEvent

import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.flow.FlowCollector

internal class BigBannerIndexCollector(private val indexOfItem: MutableIntState) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val increment = when (value) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> 1
            KeyEvent.KEYCODE_DPAD_LEFT -> -1
            else -> 0
        }
        // The index is not clamped here; for example, two left presses from 0 give -2.
        indexOfItem.intValue += increment
    }
}
