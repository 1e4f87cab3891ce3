/*
 * The Int state is discarded, and every value, zero included, runs the update callback.
 */
package by.a1.smartphone.screens.auth.signin

internal suspend fun SendPasswordButtonStateCollector(
    it: Int,
    updateSendPasswordButtonState: () -> Unit
) {
    updateSendPasswordButtonState()
}
