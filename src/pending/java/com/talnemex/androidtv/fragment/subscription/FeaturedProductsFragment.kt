/*
 * Shows featured products as a vertical list, a loading indicator, or a "not a client" screen,
 * depending on the state the view model pushes. initData creates the router, sets the title and
 * wires the list. onStart asks the view model to begin observing, and renderState toggles which
 * views are visible for Loading, Data and NotAClient. A click on an item sets a preference flag,
 * then opens the item through the router. The adapter is held by the fragment and refilled on each
 * Data state.
 */
package com.talnemex.androidtv.fragment.subscription

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.utils.notAClientMessage
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.leanback.R
import com.talnemex.leanback.databinding.FragmentFeaturedProductsBinding
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl
import decoration.LinearSpacingDecoration
import preferences.UserPreferences
import products.ProductClickListener
import products.ProductPresenter
import products.ProductsAdapter

class FeaturedProductsFragment :
    MvvmFactoryFragment<FragmentFeaturedProductsBinding, FeaturedProductsState, FeaturedProductsViewModel>(),
    ProductClickListener {

    /**
     * Set in initData; before that the safe call in onItemClick makes clicks do nothing.
     */
    private var router: Router? = null
    /**
     * False until the first Data render; every later render then moves focus to the list.
     */
    private var focusRequested = false

    /**
     * The fragment itself is the click listener, so item clicks come back to onItemClick.
     */
    private val adapter = ProductsAdapter(this, ProductPresenter())

    override val binding: FragmentFeaturedProductsBinding by ViewBindingDelegate { fragment: Fragment ->
        FragmentFeaturedProductsBinding.inflate(fragment.layoutInflater)
    }
    override val viewModel: FeaturedProductsViewModel by viewModels()

    override fun onStart() {
        super.onStart()
        // Runs on every start, so each return to the fragment subscribes again and the view model
        // emits Loading first.
        viewModel.initData()
    }

    override fun initData(data: Bundle?) {
        super.initData(data)
        // Needs the activity, so it is built here rather than as a field initializer, where
        // requireActivity would fail.
        router = RouterImpl(requireActivity())
        binding.title.text = requireContext().resources.getString(R.string.featured_products_title)
        setupList()
    }

    override fun renderState(dataState: FeaturedProductsState) {
        super.renderState(dataState)
        when (dataState) {
            is FeaturedProductsState.Loading -> setLoading(true)
            is FeaturedProductsState.Data -> {
                setLoading(false)
                renderProducts(dataState.items)
            }
            is FeaturedProductsState.NotAClient -> {
                setLoading(false)
                showNotAClient()
            }
        }
    }

    override fun onItemClick(item: FeaturedProductItem) {
        // The flag is stored before navigating, even if the router is still null.
        UserPreferences.Flags.featuredProductOpened.set(true)
        router?.open(item)
    }

    private fun setLoading(isLoading: Boolean) = with(binding.loading) {
        // GONE rather than INVISIBLE, so the hidden loader takes no layout space.
        visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun renderProducts(items: List<FeaturedProductItem>) {
        adapter.setItems(items)
        // Hides the fallback frame that an earlier NotAClient state may have shown.
        binding.notAClientFrame.visibility = View.GONE
        binding.featuredProductsList.visibility = View.VISIBLE
        // The first delivery leaves focus alone; later ones move it to the list.
        if (focusRequested) binding.featuredProductsList.requestFocus() else focusRequested = true
    }

    private fun showNotAClient() {
        binding.failScreen.message.text = notAClientMessage()
        // Hides the loader itself, so this screen is correct even when called outside renderState.
        binding.loading.visibility = View.GONE
        binding.featuredProductsList.visibility = View.GONE
        binding.notAClientFrame.visibility = View.VISIBLE
    }

    private fun setupList() {
        binding.featuredProductsList.apply {
            // Vertical and not reversed, so the first item is at the top.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@FeaturedProductsFragment.adapter
            addItemDecoration(
                LinearSpacingDecoration(
                    top = resources.getDimensionPixelOffset(R.dimen.featured_products_spacing),
                    includeLast = true,
                )
            )
        }
    }
}
