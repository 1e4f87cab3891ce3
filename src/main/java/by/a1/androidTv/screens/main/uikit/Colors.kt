/*
 * Defines shared Compose colors, mostly for the promo subscription block and its buttons, plus a
 * two-stop active gradient.
 */
package by.a1.androidTv.screens.main.uikit

import androidx.compose.ui.graphics.Color

object Colors {
    val white = Color.White
    /**
     * The leading FF in each hex literal is the alpha byte, so these colors are fully opaque.
     */
    val active_gradient_first = Color(0xFF5F30E5)
    val active_gradient_second = Color(0xFF2E028C)
    val promo_subscription_background = Color(0xFF0D0723)
    val promo_subscription_button_active_background = Color(0xFF332962)
    val promo_subscription_button_inactive_background = Color(0xFF17122C)
    /**
     * Reuses white, so this text color follows any change to it.
     */
    val promo_subscription_button_active_text = white
    val promo_subscription_button_inactive_text = Color(0xFF4C418B)
}
