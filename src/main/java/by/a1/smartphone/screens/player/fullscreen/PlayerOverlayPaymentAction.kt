/*
 * Suspend function object for the player overlay that passes a payment direction to the shared
 * payment navigation handler, along with the activity and the router's main navigation controller.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.payments.base.handleNavPaymentEvent

internal class PlayerOverlayPaymentAction(
    private val activity: MainActivity,
    private val router: Router,
) : suspend (PaymentDirection) -> Unit {
    override suspend fun invoke(direction: PaymentDirection) {
        handleNavPaymentEvent(activity, direction, router.mainNavController)
    }
}
