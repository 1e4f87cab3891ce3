/*
 * Binds the account screen's widgets and drives their visibility. Clicks are wired once at
 * construction. The subscriptions row goes straight to the router, while every other row calls the
 * presenter. While loading, a progress indicator replaces all rows except sign-out. Once options
 * arrive, three rows are always shown and four follow the availability flags.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Account
import by.a1.common.payments.products.subscriptions.usecases.AccountOptions
import com.talnemex.v3.navigation.Router

class AccountView(
    private val activity: Activity,
    private val progress: View,
    private val subscriptions: View,
    private val cards: View,
    private val manageAccount: View,
    private val changePassword: View,
    private val security: View,
    private val promoCode: View,
    private val purchases: TextView,
    override val router: Router,
    signOut: View
) : MvpView<Account.Presenter>(), Account.View {

    /**
     * Presenter calls use ?. so a tap before a presenter is attached does nothing.
     */
    init {
        subscriptions.setOnClickListener { router.subscriptions() }
        cards.setOnClickListener { presenter?.openCardsList() }
        manageAccount.setOnClickListener { presenter?.openManageAccountScreen() }
        changePassword.setOnClickListener { presenter?.openChangePasswordScreen() }
        security.setOnClickListener { presenter?.openSecurity() }
        promoCode.setOnClickListener { presenter?.openPromoCode() }
        // signOut is only a constructor parameter, so no other method can hide it and it stays
        // visible in both states.
        signOut.setOnClickListener { presenter?.signOut() }
        purchases.setOnClickListener { presenter?.openPurchases() }
    }

    override fun close() {
        // The check prevents a second finish call when the activity is already closing.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    override fun showLoading() {
        progress.setVisible(true)
        subscriptions.setVisible(false)
        cards.setVisible(false)
        manageAccount.setVisible(false)
        changePassword.setVisible(false)
        promoCode.setVisible(false)
        security.setVisible(false)
        purchases.setVisible(false)
    }

    override fun showOptions(options: AccountOptions) {
        progress.setVisible(false)

        // These three rows do not depend on AccountOptions.
        security.setVisible(true)
        changePassword.setVisible(true)
        promoCode.setVisible(true)

        // Each of these rows shows only when its flag is true.
        subscriptions.setVisible(options.subscriptionsAvailable)
        cards.setVisible(options.myCardsAvailable)
        manageAccount.setVisible(options.manageAccountAvailable)
        purchases.setVisible(options.purchasesAvailable)
    }
}
