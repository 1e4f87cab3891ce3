/*
 * Immutable UI state for the parental control switch, off by default.
 */
package by.a1.androidTv.newscreens.personalaccount.security.parentalcontrol.data

import androidx.compose.runtime.Immutable

@Immutable
data class ParentControlState(
    val isParentalControlEnabled: Boolean = false
)
