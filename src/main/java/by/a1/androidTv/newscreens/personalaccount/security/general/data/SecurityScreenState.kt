/*
 * Security screen state; an instance built with defaults reports loading until one with isLoading
 * false replaces it.
 */
package by.a1.androidTv.newscreens.personalaccount.security.general.data

import androidx.compose.runtime.Immutable

@Immutable
data class SecurityScreenState(
    val isLoading: Boolean = true,
)
