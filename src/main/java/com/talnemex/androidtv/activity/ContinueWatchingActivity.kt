/*
 * Shows the continue-watching list by pairing ContinueWatchingPresenter with a
 * ContinueWatchingView built over the shared items-list layout, with a header that carries the
 * localized page title.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.presenter.ContinueWatchingPresenter
import com.talnemex.androidtv.mvp.view.ContinueWatchingView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

class ContinueWatchingActivity : MvpActivity<ContinueWatchingPresenter, ContinueWatchingView>() {

    override fun createMvpPresenter(): ContinueWatchingPresenter {
        return ContinueWatchingPresenter()
    }

    override fun createMvpView(): ContinueWatchingView {
        // Set before the findViewById calls so the list, loading indicator and offline label
        // resolve.
        setContentView(R.layout.activity_items_list)

        return ContinueWatchingView(
            router = RouterImpl(this),
            list = findViewById(R.id.list),
            loadingIndicator = findViewById(R.id.loadingIndicator),
            offlineLabel = findViewById(R.id.offlineLabel),
            defaultHeader = TitleHeader(pageTitle ?: "")
        )
    }

    /**
     * Re-read from a string resource on every access; the ?: "" above only covers the declared
     * nullable type.
     */
    val pageTitle: String?
        get() = getString(R.string.continue_watching)
}
