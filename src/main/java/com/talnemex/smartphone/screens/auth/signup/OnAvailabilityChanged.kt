/*
 * Turns an availability update into a single call of the shared change callback.
 */
package com.talnemex.smartphone.screens.auth.signup

import by.a1.common.api.auth.items.UserAvailabilityItem

internal fun onAvailabilityChanged(item: UserAvailabilityItem, onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit) {
    onLoadingOrAvailabilityOrLoginOrPasswordChanged()
}
