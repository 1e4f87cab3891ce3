package com.talnemex.leanback.activity

import com.talnemex.app.Page
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ResetPasswordEnterNewScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordEnterNewScreenPresenter

class ResetPasswordEnterNewScreenActivity : GuidedMvpActivity<ResetPasswordEnterNewScreenPresenter, ResetPasswordEnterNewScreenView>() {
    override fun createView(screen: GuidedScreen) = ResetPasswordEnterNewScreenView(screen, RouterImpl(this))

    // RouterImpl.showPasswordResetEnterNewPage puts the phone and the confirmation code.
    override fun createPresenter() = ResetPasswordEnterNewScreenPresenter(
        intent.getStringExtra(Page.PHONE)!!,
        intent.getStringExtra(Page.CODE)
    )

    override fun onBackPressed() {
        // The view asks before leaving the reset.
        mvpView.handleBackPressed()
    }
}
