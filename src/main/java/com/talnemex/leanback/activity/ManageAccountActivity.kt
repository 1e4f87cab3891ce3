package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ManageAccountView
import com.talnemex.v3.presenter.ManageAccountPresenter

class ManageAccountActivity : GuidedMvpActivity<ManageAccountPresenter, ManageAccountView>() {
    override fun createView(screen: GuidedScreen) = ManageAccountView(screen)

    override fun createPresenter() = ManageAccountPresenter()

    override fun onBackPressed() {
        // The presenter decides first (it asks before leaving unsaved changes), then the default.
        if (!mvpPresenter.handleBack()) {
            super.onBackPressed()
        }
    }
}
