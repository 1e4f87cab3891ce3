package com.talnemex.leanback.activity

import com.talnemex.app.Page
import com.talnemex.leanback.presneters.FaqSectionsByPlatformPresenter
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.FaqSectionsByPlatformView
import com.talnemex.v3.navigation.RouterImpl

class FaqSectionsByPlatformActivity : GuidedMvpActivity<FaqSectionsByPlatformPresenter, FaqSectionsByPlatformView>() {
    override fun createView(screen: GuidedScreen) = FaqSectionsByPlatformView(screen, RouterImpl(this))

    override fun createPresenter() = FaqSectionsByPlatformPresenter(intent.getStringExtra(Page.ARG_PLATFORM))
}
