/*
 * Builds an MVP screen that lists a channel's archive. The view wraps the shared items-list
 * layout's list, loading indicator and offline label together with a router, and the presenter
 * receives the channel passed in the launching intent.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.ArchiveChannelPresenter
import com.talnemex.androidtv.mvp.view.ArchiveChannelView
import com.talnemex.leanback.R
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.navigation.RouterImpl

class ArchiveChannelActivity : MvpActivity<ArchiveChannelPresenter, ArchiveChannelView>() {
    override fun createMvpView(): ArchiveChannelView {
        setContentView(R.layout.activity_items_list)
        val router = RouterImpl(this)
        return ArchiveChannelView(
            router = router,
            list = findViewById(R.id.list),
            loadingIndicator = findViewById(R.id.loadingIndicator),
            offlineLabel = findViewById(R.id.offlineLabel)
        )
    }

    override fun createMvpPresenter(): ArchiveChannelPresenter {
        // If the "item" extra is missing or is not an OnAirChannelItem, this yields null instead
        // of throwing.
        val channel = intent.getSerializableExtra("item") as? OnAirChannelItem
        return ArchiveChannelPresenter(channel)
    }
}
