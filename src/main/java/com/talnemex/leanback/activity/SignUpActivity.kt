package com.talnemex.leanback.activity

import com.talnemex.app.Page
import com.talnemex.leanback.views.SignUpView
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.presenter.SignUpPresenter

class SignUpActivity : GuidedStepsActivity<SignUpPresenter, SignUp.View>() {
    override fun createMvpView(): SignUp.View = SignUpView(this, this)

    // PageUtil.showSignUp puts the phone typed on the sign-in page, which may be absent.
    override fun createMvpPresenter() = SignUpPresenter(intent.getStringExtra(Page.PHONE))
}
