/*
 * Base screen for item lists. It creates an ItemsListPresenter and lets each subclass configure it
 * through initPresenter. It then inflates the list layout and passes that layout's list, progress
 * bar and offline label, a router and a title header into an ItemsListView.
 */
package com.talnemex.androidtv.activity.core

import android.widget.ProgressBar
import android.widget.TextView

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter

abstract class ItemsListActivity : MvpActivity<ItemsListPresenter, ItemsListView>() {

    protected abstract fun ItemsListPresenter.initPresenter()

    /**
     * apply runs the subclass's initPresenter on the new presenter before it is handed back.
     */
    override fun createMvpPresenter(): ItemsListPresenter = ItemsListPresenter().apply { initPresenter() }

    protected open val cropItemsForSpanCountIfLoading = true

    protected open fun getPageTitle(): String? = null

    override fun createMvpView(): ItemsListView {
        // The layout must be inflated first, or the findViewById calls below would find no views.
        setContentView(R.layout.activity_items_list)
        val router = RouterImpl(this)
        return ItemsListView(
            router,
            findViewById<ExtendedRecyclerView>(R.id.list),
            findViewById<ProgressBar>(R.id.loadingIndicator),
            findViewById<TextView>(R.id.offlineLabel),
            TitleHeader(getPageTitle().orEmpty()),
            cropItemsForSpanCountIfLoading
        )
    }
}
