/*
 * Opens match details: the presenter is built for the match id from the intent, and the view gets
 * the root, an enter transition helper, a router, this activity and its fragment manager.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.MatchDetailsView
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.MatchDetailsPresenter

class MatchDetailsActivity : MvpActivity<MatchDetailsPresenter, MatchDetailsView>() {

    /**
     * The id extra is required, and the !! throws when the presenter is created if it is missing.
     */
    override fun createMvpPresenter() = MatchDetailsPresenter(intent.getStringExtra("id")!!)

    override fun createMvpView(): MatchDetailsView {
        setContentView(R.layout.activity_match_details)
        return MatchDetailsView(
            ActivityEnterTransitionHelper(this),
            findViewById(R.id.root),
            RouterImpl(this),
            this,
            supportFragmentManager
        )
    }
}
