/*
 * Shows the favorite movies list by pairing a FavoriteMoviesPresenter with an ItemsListView built
 * from the activity_items_list layout, a router, the list, loading and offline widgets, and a
 * header titled with the watch_later string.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FavoriteMoviesPresenter

class FavoriteMoviesActivity : MvpActivity<FavoriteMoviesPresenter, ItemsListView>() {

    override fun createMvpPresenter(): FavoriteMoviesPresenter = FavoriteMoviesPresenter()

    override fun createMvpView(): ItemsListView {
        // The layout has to be set before the findViewById lookups below, or they would find no
        // views.
        setContentView(R.layout.activity_items_list)
        return ItemsListView(
            RouterImpl(this),
            findViewById(R.id.list),
            findViewById(R.id.loadingIndicator),
            findViewById(R.id.offlineLabel),
            TitleHeader(getString(R.string.watch_later))
        )
    }
}
