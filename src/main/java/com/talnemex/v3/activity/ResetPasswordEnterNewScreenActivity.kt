/*
 * Hosts the password-reset step where the user enters a new password. The phone and code come from
 * the intent, and back presses go to the view before the default handling.
 */
package com.talnemex.v3.activity

import com.google.android.material.textfield.TextInputLayout
import android.widget.Button

import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordEnterNewScreenPresenter
import com.talnemex.v3.view.ResetPasswordEnterNewScreenView

class ResetPasswordEnterNewScreenActivity : MvpActivity<ResetPasswordEnterNewScreenPresenter, ResetPasswordEnterNewScreenView>() {

    override fun onBackPressed() {
        // The default back runs only when mvpView is null or the call yields null. Otherwise the
        // view decides what back does.
        mvpView?.handleBackPressed() ?: super.onBackPressed()
    }

    /**
     * The phone is required, so !! throws if it is absent. The code may be null and is passed on
     * as it is.
     */
    override fun createMvpPresenter() = ResetPasswordEnterNewScreenPresenter(
            phone = intent.extras?.getString("phone")!!,
            code = intent.extras?.getString("code")
    )

    override fun createMvpView(): ResetPasswordEnterNewScreenView {
        setContentView(R.layout.activity_reset_password_enter_new)
        setTitle(R.string.password_reset)


        return ResetPasswordEnterNewScreenView(
                passwordView = findViewById<TextInputLayout>(R.id.password_input),
                doneButton = findViewById<Button>(R.id.done_button),
                router = RouterImpl(this),
                activity = this)
    }
}
