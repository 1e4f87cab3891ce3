/*
 * Pairs FavoriteChannelsPresenter with the generic ItemsListView over the shared items-list
 * layout, titled with the my_channels string, so only the presenter sets this screen apart from
 * other list screens.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FavoriteChannelsPresenter

class FavoriteChannelsActivity : MvpActivity<FavoriteChannelsPresenter, ItemsListView>() {
    override fun createMvpPresenter() = FavoriteChannelsPresenter()

    override fun createMvpView(): ItemsListView {
        // Set before the findViewById calls so the list, loading indicator and offline label
        // resolve.
        setContentView(R.layout.activity_items_list)
        return ItemsListView(
                router = RouterImpl(this),
                list = findViewById(R.id.list),
                loadingIndicator = findViewById(R.id.loadingIndicator),
                offlineLabel = findViewById(R.id.offlineLabel),
                defaultHeader = TitleHeader(getString(R.string.my_channels))
        )
    }
}
