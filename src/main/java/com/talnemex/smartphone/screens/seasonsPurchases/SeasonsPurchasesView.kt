/*
 * Shows a list of seasons, each with subscription, purchase and rent actions, for a presenter
 * defined by SeasonsPurchasesContract. The root layout is inflated when the view is built, and its
 * widgets are looked up from it. Row clicks go back to the presenter through this view. Each
 * rendered state sets the toolbar text and hands the seasons to the adapter.
 */
package com.talnemex.smartphone.screens.seasonsPurchases

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.ProgressBar
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.v3.navigation.Router

class SeasonsPurchasesView(inflater: RootViewInflater,
                           private val router: Router,
                           activity: Activity)
    : MvpView<SeasonsPurchasesContract.Presenter>(), SeasonsPurchasesContract.View {

    private val view = inflater.inflateRootView(R.layout.screen_seasons_purchases)
    private val list: RecyclerView = view.findViewById(R.id.list)
    private val toolbar: Toolbar = view.findViewById(R.id.toolbar)
    private val loadingIndicator: ProgressBar = view.findViewById(R.id.loadingIndicator)

    /**
     * Registers one row type: SeasonInfo items use item_season_purchases, and each holder gets
     * this view's three click handlers as method references.
     */
    private val adapter = DiffAdapter.create {
        register(
            SeasonsPurchasesContract.SeasonInfo::class.java,
            R.layout.item_season_purchases,
            defaultMaxRecycledViewCount,
            false,
            { _, view ->
                SeasonInfoViewHolder(
                    view,
                    onSubscriptionClick = this@SeasonsPurchasesView::onSubscriptionClick,
                    onPurchaseClick = this@SeasonsPurchasesView::onPurchaseClick,
                    onRentClick = this@SeasonsPurchasesView::onRentClick)
            },
            null)
    }

    init {
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
        // The toolbar's back arrow closes the hosting activity directly, without going through the
        // presenter or the router.
        toolbar.setNavigationOnClickListener { activity.finishSafe() }
    }

    /**
     * The safe call drops a click made while no presenter is attached. The purchase and rent
     * handlers below do the same.
     */
    private fun onSubscriptionClick(info: SeasonsPurchasesContract.SeasonInfo) {
        presenter?.onSubscriptionClick(info)
    }

    private fun onPurchaseClick(info: SeasonsPurchasesContract.SeasonInfo) {
        presenter?.onPurchaseClick(info)
    }

    private fun onRentClick(info: SeasonsPurchasesContract.SeasonInfo) {
        presenter?.onRentClick(info)
    }

    override fun getRouter() = router

    override fun renderState(state: SeasonsPurchasesContract.State) {
        // Every render hides the loading indicator, and nothing here shows it again.
        loadingIndicator.setVisible(false)
        toolbar.title = state.title
        // The subtitle is always the fixed by_seasons string, whatever the state holds.
        toolbar.subtitle = resources.getString(R.string.by_seasons)
        adapter.showItems(state.seasons)
    }
}
