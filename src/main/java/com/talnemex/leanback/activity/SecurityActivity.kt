package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.SecurityView
import com.talnemex.v3.presenter.SecurityPresenter

class SecurityActivity : GuidedMvpActivity<SecurityPresenter, SecurityView>() {
    override fun createView(screen: GuidedScreen) = SecurityView(screen)

    override fun createPresenter() = SecurityPresenter()
}
