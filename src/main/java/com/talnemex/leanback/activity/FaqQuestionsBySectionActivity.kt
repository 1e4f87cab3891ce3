package com.talnemex.leanback.activity

import com.talnemex.app.Page
import com.talnemex.leanback.presneters.FaqQuestionsBySectionPresenter
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.FaqQuestionsBySectionView
import com.talnemex.v3.navigation.RouterImpl

class FaqQuestionsBySectionActivity : GuidedMvpActivity<FaqQuestionsBySectionPresenter, FaqQuestionsBySectionView>() {
    override fun createView(screen: GuidedScreen) = FaqQuestionsBySectionView(screen, RouterImpl(this))

    override fun createPresenter() = FaqQuestionsBySectionPresenter(
        intent.getStringExtra(Page.ARG_PLATFORM),
        intent.getStringExtra(Page.ARG_FAQ_SECTION)
    )
}
