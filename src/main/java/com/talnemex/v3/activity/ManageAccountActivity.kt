/*
 * Hosts the account-management screen. createMvpView inflates the layout and hands
 * ManageAccountView the progress bar, the scroll container, the five text-input fields and the
 * activity itself. Both the up and the back path ask the presenter first and use default
 * navigation only when the presenter is missing or does not return true.
 */
package com.talnemex.v3.activity

import com.google.android.material.textfield.TextInputLayout
import android.widget.ScrollView

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.presenter.ManageAccountPresenter
import com.talnemex.v3.view.ManageAccountView
import com.talnemex.widgets.AppCompatProgressBar

class ManageAccountActivity : MvpActivity<ManageAccountPresenter, ManageAccount.View>() {
    override fun navigateUp() {
        // With a null presenter the check reads null != true, which is true, so default up
        // navigation still runs.
        if (mvpPresenter?.handleBack() != true) {
            super.navigateUp()
        }
    }

    override fun onBackPressed() {
        if (mvpPresenter?.handleBack() != true) {
            super.onBackPressed()
        }
    }

    override fun createMvpPresenter(): ManageAccountPresenter {
        return ManageAccountPresenter()
    }

    override fun createMvpView(): ManageAccountView {
        setContentView(R.layout.activity_manage_account)
        return ManageAccountView(
                findViewById<AppCompatProgressBar>(R.id.progress),
                findViewById<ScrollView>(R.id.content),
                findViewById<TextInputLayout>(R.id.email),
                findViewById<TextInputLayout>(R.id.country),
                findViewById<TextInputLayout>(R.id.city),
                findViewById<TextInputLayout>(R.id.postcode),
                findViewById<TextInputLayout>(R.id.address),
                this)

    }

}
