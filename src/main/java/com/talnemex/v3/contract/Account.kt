/*
 * Pairs an account view, which exposes a router and can show loading or account options, with a
 * presenter whose actions open account screens or sign out.
 */
package com.talnemex.v3.contract


import com.talnemex.v3.navigation.Router

object Account {
    interface View {
        val router: Router
        fun close()

        fun showLoading()

        fun showOptions(options: AccountOptions)
    }

    interface Presenter {
        fun openCardsList()

        fun signOut()

        fun openPurchases()

        fun openManageAccountScreen()

        fun openChangePasswordScreen()

        fun openSecurity()

        fun openPromoCode()
    }
}
