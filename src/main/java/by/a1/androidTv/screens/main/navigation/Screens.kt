/*
 * Holds constant string identifiers for two screens, so each is defined once.
 */
package by.a1.androidTv.screens.main.navigation

object Screens {
    const val PRODUCT_CARDS_SCREEN = "cards_screen"
    const val SUBSCRIPTION_DETAILS_SCREEN = "subscription_details_screen"
}
