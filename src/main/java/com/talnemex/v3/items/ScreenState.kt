/*
 * Pairs a screen status with optional content of a covariant type.
 */
package com.talnemex.v3.items

data class ScreenState<out Content>(
        val status: ScreenStatus,
        val content: Content? = null
)
