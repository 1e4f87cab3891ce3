/*
 * Opens movie details for the id in the intent, pairing a MovieDetailsPresenter with a
 * MovieDetailsView that also gets a transition helper, a router, the fragment manager and two
 * flags read once when the view is created.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.MovieDetailsPresenter
import com.talnemex.androidtv.mvp.view.MovieDetailsView
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

class MovieDetailsActivity : MvpActivity<MovieDetailsPresenter, MovieDetailsView>() {

    /**
     * The presenter needs a non-null id, so a missing id extra makes this throw.
     */
    override fun createMvpPresenter() = MovieDetailsPresenter(intent.getStringExtra("id")!!)

    override fun createMvpView(): MovieDetailsView {
        setContentView(R.layout.activity_movie_details)
        return MovieDetailsView(
            ActivityEnterTransitionHelper(this),
            findViewById(R.id.root),
            RouterImpl(this),
            this,
            supportFragmentManager,
            // true when user authorization is disabled
            !TokenAuthenticator.getInstance().userAuthEnabled(),
            // true when opened as a details stub
            intent.action == Page.MOVIE_DETAILS_STUB
        )
    }
}
