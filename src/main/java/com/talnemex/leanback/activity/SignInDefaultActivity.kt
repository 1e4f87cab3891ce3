package com.talnemex.leanback.activity

import by.a1.common.app.Const
import com.talnemex.leanback.views.SignInDefaultView
import com.talnemex.v3.contract.SignInDefault
import com.talnemex.v3.presenter.SignInDefaultPresenter

class SignInDefaultActivity : GuidedStepsActivity<SignInDefaultPresenter, SignInDefault.View>() {
    override fun createMvpView(): SignInDefault.View = SignInDefaultView(this, this)

    // SignInArguments puts the flag; without it the page only closes when the sign-in completes.
    override fun createMvpPresenter() =
        SignInDefaultPresenter(intent.getBooleanExtra(Const.RETURN_TO_MAIN_PAGE, false))
}
