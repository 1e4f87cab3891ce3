package com.talnemex.leanback.activity

import com.talnemex.app.Page
import com.talnemex.leanback.views.ConfirmUserBySmsScreenView
import com.talnemex.v3.contract.ConfirmUserBySmsScreen
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ConfirmUserBySmsScreenPresenter

class ConfirmUserBySmsScreenActivity : GuidedStepsActivity<ConfirmUserBySmsScreenPresenter, ConfirmUserBySmsScreen.View>() {
    override fun createMvpView(): ConfirmUserBySmsScreen.View = ConfirmUserBySmsScreenView(this, RouterImpl(this))

    // PageUtil.showUserConfirmation puts the phone, the password and whether the code went out.
    override fun createMvpPresenter() = ConfirmUserBySmsScreenPresenter(
        intent.getStringExtra(Page.PHONE)!!,
        intent.getStringExtra("password")!!,
        intent.getBooleanExtra("is_code_sent", false)
    )
}
