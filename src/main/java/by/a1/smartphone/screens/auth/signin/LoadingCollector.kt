/*
 * The loading flag is ignored, and true and false both run the callback.
 */
package by.a1.smartphone.screens.auth.signin

internal suspend fun LoadingCollector(
    it: Boolean,
    onLoadingOrAvailabilityOrLoginOrPasswordChanged: () -> Unit
) {
    onLoadingOrAvailabilityOrLoginOrPasswordChanged()
}
