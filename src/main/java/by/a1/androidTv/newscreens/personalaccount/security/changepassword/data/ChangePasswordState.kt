/*
 * Holds the phone number and enabled flag for the change-password section.
 */
package by.a1.androidTv.newscreens.personalaccount.security.changepassword.data

import androidx.compose.runtime.Immutable

@Immutable
data class ChangePasswordState(
    val phoneNumber: String = "",
    val isSectionEnabled: Boolean = false
)
