/*
 * Initializer for rememberSaveable that starts the row's focus flag as false until a focus event
 * arrives.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object InitialIsFocused : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
