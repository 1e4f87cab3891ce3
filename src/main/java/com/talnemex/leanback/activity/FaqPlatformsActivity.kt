package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.FaqPlatformsView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FaqPlatformsPresenter

class FaqPlatformsActivity : GuidedMvpActivity<FaqPlatformsPresenter, FaqPlatformsView>() {
    override fun createView(screen: GuidedScreen) = FaqPlatformsView(screen, RouterImpl(this))

    override fun createPresenter() = FaqPlatformsPresenter()
}
