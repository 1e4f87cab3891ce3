/*
 * Initializer for rememberSaveable that starts the focused recommendation index at 0, the first
 * item.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object InitialFocusedIndex : () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
