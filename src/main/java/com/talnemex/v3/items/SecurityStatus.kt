/*
 * Groups the PIN, parental control and fingerprint flags that describe the current security state.
 */
package com.talnemex.v3.items

data class SecurityStatus(
        val pinEnabled: Boolean,
        val parentalControlEnabled: Boolean,
        val parentalControlChangeSupported: Boolean,
        val fingerprintAvailable: Boolean,
        val fingerprintEnabled: Boolean
)
