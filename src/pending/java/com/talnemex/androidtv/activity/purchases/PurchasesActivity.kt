/*
 * Shows the user's purchases in a six-column grid and asks the view model for more when the grid
 * is scrolled to its end. The view model is observed only between onResume and onPause. Each
 * rendered state switches between the loading indicator and the grid, and only Content states
 * replace the adapter's items. Clicking an item opens its content through the router, using the
 * item's base info as the link and the options.
 */
package com.talnemex.androidtv.activity.purchases

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.core.MvvmBaseActivity
import com.talnemex.features.purchases.PurchaseItem
import com.talnemex.leanback.databinding.ActivityPurchasesBinding
import com.talnemex.mvvm.base.ActivityBindingDelegate
import decorations.SpacingItemDecoration
import purchaselist.PurchasesAdapter
import purchaselist.PurchasesItemPresenter
import purchaselist.PurchasesView
import res.DimenRes
import res.StringRes
import scrolling.doOnScrolledToEnd

class PurchasesActivity : MvvmBaseActivity<ActivityPurchasesBinding, PurchasesViewModel, PurchasesState>(), PurchasesView {
    override val binding: ActivityPurchasesBinding by ActivityBindingDelegate { activity: AppCompatActivity ->
        ActivityPurchasesBinding.inflate(activity.layoutInflater)
    }
    override val viewModel: PurchasesViewModel by viewModels()

    private val adapter = PurchasesAdapter(this, PurchasesItemPresenter())

    /**
     * The focus is requested only when neither the grid nor any of its children holds it, so a
     * user already moving inside the grid keeps their place after the update.
     */
    private fun setItems(list: List<PurchaseItem>) {
        adapter.submitList(list)
        binding.list.let {
            if (!it.hasFocus()) {
                it.requestFocus()
            }
        }
    }

    /**
     * The loading indicator and the grid are never shown together. Empty and Error show the grid
     * again, still holding the last submitted items, because setItems runs only for Content.
     */
    private fun showLoading(show: Boolean) = with(binding) {
        loadingIndicator.isVisible = show
        list.isVisible = !show
    }

    private fun initRecycler() = with(binding.list) {
        val layoutManager = GridLayoutManager(context, SpanCount)
        layoutManager.D1(true)

        setLayoutManager(layoutManager)

        adapter = this@PurchasesActivity.adapter
        addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelOffset(DimenRes.list_item_spacing)))

        // If observation is stopped, the view model has no list interactor, so reaching the end
        // then does nothing.
        doOnScrolledToEnd {
            viewModel.refreshList()
        }
    }

    override fun onInitializationFinished(savedInstanceState: Bundle?) {
        super.onInitializationFinished(savedInstanceState)

        binding.title.text = resources.getString(StringRes.my_subscriptions)

        initRecycler()

    }

    override fun onPause() {
        // Stopping here and starting again in onResume keeps at most one subscription alive, and
        // only while the screen is in the foreground.
        viewModel.stopObserving()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.startObserving()
    }

    override fun render(dataState: PurchasesState) {
        super.render(dataState)

        showLoading(dataState is PurchasesState.Loading)

        if (dataState is PurchasesState.Content) {
            setItems(dataState.items)
        }
    }

    override fun onItemClicked(item: PurchaseItem) {
        router.openContent(item.baseInfo.link, options = item.baseInfo)
    }

    companion object {
        /**
         * The number of grid columns.
         */
        private const val SpanCount = 6
    }
}
