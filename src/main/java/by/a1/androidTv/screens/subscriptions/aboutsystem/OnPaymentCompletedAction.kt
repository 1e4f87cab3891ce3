/*
 * Runs the optional success callback for each Unit event; a null callback does nothing.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

internal class OnPaymentCompletedAction(
    private val onSuccess: (() -> Unit)?
) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        onSuccess?.invoke()
    }
}
