/*
 * Hosts the password-reset step that confirms by phone call. It joins a presenter built for the
 * intent's phone number to a view holding the phone field, the call button and the error text.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordConfirmByPhoneCallScreenPresenter
import com.talnemex.v3.view.ResetPasswordConfirmByPhoneCallScreenView

class ResetPasswordConfirmByPhoneCallScreenActivity : MvpActivity<ResetPasswordConfirmByPhoneCallScreenPresenter, ResetPasswordConfirmByPhoneCallScreenView>() {

    /**
     * The "phone" extra is required. If the extras bundle or the key is missing, the !! throws
     * when the presenter is built.
     */
    override fun createMvpPresenter() = ResetPasswordConfirmByPhoneCallScreenPresenter(
            phone = intent.extras?.getString("phone")!!
    )

    override fun createMvpView(): ResetPasswordConfirmByPhoneCallScreenView {
        setContentView(R.layout.activity_reset_phone_call)
        setTitle(R.string.password_reset)

        return ResetPasswordConfirmByPhoneCallScreenView(phoneView = findViewById(R.id.phone),
                callButton = findViewById(R.id.call_button),
                errorView = findViewById(R.id.error),
                router = RouterImpl(this),
                context = this)
    }
}
