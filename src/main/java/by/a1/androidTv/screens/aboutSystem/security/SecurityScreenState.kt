/*
 * Snapshot of the security screen's loading, PIN and parental control flags.
 */
package by.a1.androidTv.screens.aboutSystem.security

data class SecurityScreenState(
    val isLoading:Boolean,
    val isPinEnabled:Boolean,
    val isParentalControlVisible:Boolean,
    val isParentalControlEnabled:Boolean
)
