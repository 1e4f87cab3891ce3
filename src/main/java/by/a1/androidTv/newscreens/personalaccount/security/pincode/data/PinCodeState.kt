/*
 * Immutable UI state that holds only whether the PIN code is enabled, off by default.
 */
package by.a1.androidTv.newscreens.personalaccount.security.pincode.data

import androidx.compose.runtime.Immutable

@Immutable
data class PinCodeState(
    val isPinEnabled:Boolean = false
)
