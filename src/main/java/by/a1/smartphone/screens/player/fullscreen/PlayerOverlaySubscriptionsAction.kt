/*
 * Subscriptions callback for the overlay: it ignores its Unit argument and moves the router's main
 * controller to the subscriptions and payments destination.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.R
import by.a1.smartphone.screens.main.Router

internal class PlayerOverlaySubscriptionsAction(
    private val router: Router,
) : suspend (Unit) -> Unit {
    override suspend fun invoke(unit: Unit) {
        router.mainNavController.navigate(R.id.actionSubscriptionsAndPayments)
    }
}
