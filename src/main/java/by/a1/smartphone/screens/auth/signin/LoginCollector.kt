/*
 * The login text is ignored, so any emitted string, empty included, runs the callback.
 */
package by.a1.smartphone.screens.auth.signin

internal suspend fun LoginCollector(
    it: String,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    onLoadingOrAvailabilityOrLoginOrPasswordChanged()
}
