/*
 * Forwards a payment direction from the player overlay to the shared payment handler, together
 * with the activity and the router's navigation controller.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import by.a1.common.helpers.payment.PaymentDirection
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.payments.base.handlePaymentDirection

internal suspend fun payFromPlayerOverlay(
    activity: MainActivity,
    router: Router,
    direction: PaymentDirection
) {
    handlePaymentDirection(activity, direction, router.navController)
}
