package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.ResetPasswordConfirmByPhoneCallScreenView
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordConfirmByPhoneCallScreenPresenter

/**
 * The TV page of Page.RESET_PASSWORD_CONFIRM_DIAL: the phone comes in Page.PHONE and is required.
 * It shares the confirm-by-call layout (phone and error views) with ConfirmUserByPhoneCallScreenActivity.
 */
class ResetPasswordConfirmByPhoneCallScreenActivity :
    MvpActivity<ResetPasswordConfirmByPhoneCallScreenPresenter, ResetPasswordConfirmByPhoneCallScreenView>() {

    override fun createMvpPresenter() =
        ResetPasswordConfirmByPhoneCallScreenPresenter(phone = intent.extras?.getString(Page.PHONE)!!)

    override fun createMvpView(): ResetPasswordConfirmByPhoneCallScreenView {
        setContentView(R.layout.activity_confirm_user_call)
        return ResetPasswordConfirmByPhoneCallScreenView(
            phoneView = findViewById(R.id.phone),
            errorView = findViewById(R.id.error),
            router = RouterImpl(this),
            activity = this
        )
    }
}
