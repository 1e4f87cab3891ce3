package com.talnemex.leanback.activity

import com.talnemex.app.Page
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ResetPasswordLoginScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordLoginScreenPresenter

class ResetPasswordLoginScreenActivity : GuidedMvpActivity<ResetPasswordLoginScreenPresenter, ResetPasswordLoginScreenView>() {
    override fun createView(screen: GuidedScreen) = ResetPasswordLoginScreenView(screen, RouterImpl(this))

    // PageUtil.showPasswordReset puts the phone, which may be absent.
    override fun createPresenter() = ResetPasswordLoginScreenPresenter(intent.getStringExtra(Page.PHONE).orEmpty())
}
