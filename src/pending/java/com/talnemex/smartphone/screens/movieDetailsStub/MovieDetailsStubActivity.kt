/*
 * Wires the movie stub screen: the presenter gets the movie id from the launching intent's "id"
 * extra, and the view gets an inflater, a router and this activity.
 */
package com.talnemex.smartphone.screens.movieDetailsStub

import com.talnemex.mvp.inflater.ActivityViewInflater
import com.talnemex.v3.activity.MvpActivity
import com.talnemex.v3.navigation.RouterImpl

class MovieDetailsStubActivity : MvpActivity<MovieDetailsStubPresenter, MovieDetailsStubView>() {

    override fun createMvpPresenter(): MovieDetailsStubPresenter = MovieDetailsStubPresenter(intent.getStringExtra("id"))

    override fun createMvpView(): MovieDetailsStubView = MovieDetailsStubView(ActivityViewInflater(this), RouterImpl(this), this)
}
