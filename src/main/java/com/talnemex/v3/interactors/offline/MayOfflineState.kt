/*
 * Holds a state value together with whether it was emitted while offline.
 */
package com.talnemex.v3.interactors.offline

data class MayOfflineState<out T>(val isOffline: Boolean, val state: T)
