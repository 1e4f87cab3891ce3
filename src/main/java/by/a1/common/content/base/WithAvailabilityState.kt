/*
 * Exposes an optional watch availability state on any implementing type.
 */
package by.a1.common.content.base

import by.a1.common.content.accessability.WatchAvailabilityState

interface WithAvailabilityState {
    val availability : WatchAvailabilityState?
}
