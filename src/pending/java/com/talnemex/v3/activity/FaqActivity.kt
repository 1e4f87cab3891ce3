/*
 * FAQ screen. A presenter with no arguments is paired with a view built from the activity, a pager
 * and a tab layout.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FaqPlatforms
import com.talnemex.v3.presenter.FaqPlatformsPresenter
import com.talnemex.v3.view.FaqPlatformsView

class FaqActivity : MvpActivity<FaqPlatformsPresenter, FaqPlatforms.View>() {
    override fun createMvpPresenter() = FaqPlatformsPresenter()

    override fun createMvpView(): FaqPlatforms.View {
        setContentView(R.layout.activity_faq)
        return FaqPlatformsView(this, findViewById(R.id.pager), findViewById(R.id.tabLayout))
    }
}
