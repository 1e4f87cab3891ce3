package com.talnemex.leanback.activity

import by.a1.common.app.Const
import com.talnemex.leanback.views.SignInSimpleView
import com.talnemex.v3.contract.SignInSimple
import com.talnemex.v3.presenter.SignInSimplePresenter

class SignInSimpleActivity : GuidedStepsActivity<SignInSimplePresenter, SignInSimple.View>() {
    override fun createMvpView(): SignInSimple.View = SignInSimpleView(this, this)

    // SignInArguments puts the flag; without it the page only closes when the sign-in completes.
    override fun createMvpPresenter() =
        SignInSimplePresenter(intent.getBooleanExtra(Const.RETURN_TO_MAIN_PAGE, false))
}
