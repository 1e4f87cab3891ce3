package com.talnemex.leanback.activity

import com.talnemex.app.Page
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ResetPasswordConfirmBySmsScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordConfirmBySmsScreenPresenter

class ResetPasswordConfirmBySmsScreenActivity : GuidedMvpActivity<ResetPasswordConfirmBySmsScreenPresenter, ResetPasswordConfirmBySmsScreenView>() {
    override fun createView(screen: GuidedScreen) = ResetPasswordConfirmBySmsScreenView(screen, RouterImpl(this))

    // RouterImpl.showPasswordResetPhoneConfirmBySmsPage puts the phone.
    override fun createPresenter() = ResetPasswordConfirmBySmsScreenPresenter(intent.getStringExtra(Page.PHONE)!!)
}
