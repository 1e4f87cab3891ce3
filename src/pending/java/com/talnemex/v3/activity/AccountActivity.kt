/*
 * Account screen. It inflates the account layout, then looks up the progress frame, the sign-out
 * button and the text views for cards, subscriptions, purchases, account management, password
 * change, promo code and security. These are handed with a router to AccountView. The presenter
 * takes no arguments.
 */
package com.talnemex.v3.activity

import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Account
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.AccountPresenter
import com.talnemex.v3.view.AccountView

class AccountActivity : MvpActivity<AccountPresenter, Account.View>() {
    override fun createMvpPresenter() = AccountPresenter()

    override fun createMvpView(): Account.View {
        setContentView(R.layout.activity_account)

        val progress = findViewById<FrameLayout>(R.id.progress)
        val cards = findViewById<TextView>(R.id.cards)
        val subscriptions = findViewById<TextView>(R.id.subscriptions)
        val purchases = findViewById<TextView>(R.id.purchases)
        val manageAccount = findViewById<TextView>(R.id.manageAccount)
        val changePassword = findViewById<TextView>(R.id.changePassword)
        val signOut = findViewById<Button>(R.id.signOut)
        val promoCode = findViewById<TextView>(R.id.promoCode)
        val security = findViewById<TextView>(R.id.security)

        // The arguments are positional and do not follow the lookup order above: subscriptions
        // come before cards, and purchases come near the end. Any change must match the
        // constructor's parameter order.
        return AccountView(this, progress, subscriptions, cards, manageAccount, changePassword, security, promoCode, purchases, RouterImpl(this), signOut)
    }
}
