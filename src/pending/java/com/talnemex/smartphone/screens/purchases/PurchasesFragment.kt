/*
 * Shows a paged list of purchases and asks the view model for the next page when scrolling nears
 * the end. The page state view handles the non-content states, and an error that needs sign-in
 * opens the auth screen. Each content page is drawn as its items plus a loading row while more
 * pages remain.
 */
package com.talnemex.smartphone.screens.purchases

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentPurchasesBinding
import com.talnemex.smartphone.screens.createPurchasesAdapter
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import recycler.addScrollNearEndListener
import recycler.disableDefaultAnimations
import toothpick.ktp.KTP

/**
 * Fragment that displays the list of purchases.
 *
 * The content list is populated by an adapter created via [createPurchasesAdapter].
 * Data is managed by a [PurchasesViewModel].
 */
class PurchasesFragment : MvvmDiFragment<FragmentPurchasesBinding, PurchasesViewModel>(
    FragmentPurchasesBinding::inflate,
    PurchasesViewModel::class,
    { PurchasesViewModel(KTP.openRootScope().openSubScope(PurchasesViewModel::class.java)) }
    ) {
    private val purchaseAdapter by lazy { createPurchasesAdapter(router) }
    private var hasPendingLoad = false

    override val isInsetsEnabled: Boolean
        get() = hasPendingLoad

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.recyclerView.apply {
            disableDefaultAnimations()
            layoutManager = LinearLayoutManager(context)
            // Until the first account emission creates the list state, the view model ignores this
            // call.
            addScrollNearEndListener { viewModel.handleScrollNearToEnd() }
            attachRecyclerBottomPadding()
            adapter = purchaseAdapter
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Binding here ties the page state observation to the view lifecycle.
        binding.pageStateView.bind(
            viewLifecycleOwner = viewLifecycleOwner,
            stateHandler = viewModel.stateHandler,
            authNavigation = { findNavController().navigate(R.id.auth) }
        )
        // For example, three items with hasNext true give four rows, the last being LoadingItem.
        // With hasNext false, only the three items are shown.
        viewModel.stateHandler.contentFlow.collectWhenResumed { page ->
            // A trailing loading item is shown while more pages can be loaded
            purchaseAdapter.setItems(
                page.items + listOfNotNull(LoadingItem.takeIf { page.hasNext })
            )
        }
    }
}
