/*
 * Drops the availability value and just calls the callback, so every emission triggers the same
 * refresh.
 */
package by.a1.smartphone.screens.auth.signin

import by.a1.common.api.auth.items.UserAvailabilityItem

internal suspend fun AvailabilityCollector(
    it: UserAvailabilityItem,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    onLoadingOrAvailabilityOrLoginOrPasswordChanged()
}
