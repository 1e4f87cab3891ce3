/*
 * Shows purchasable products in a list, using a view model created in a sub-scope of the root DI
 * scope. The view model's stateHandler feeds two consumers: the page-state view, and a flow whose
 * items go into a diff adapter only while the view is resumed. A tap on a row either asks the view
 * model to resolve a payment action or opens the details screen for that product's id. A Compose
 * dialog reads its state from a mutable holder that subscribeState fills.
 */
package com.talnemex.smartphone.screens.products

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentProductsBinding
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.productDetails.ProductDetailsArgs
import com.talnemex.smartphone.screens.products.holders.ProductViewHolder
import com.talnemex.smartphone.util.emptyMessage
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import decoration.DividerDecorations
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import recycler.RecyclerViewHelper
import routing.AuthRouter
import toothpick.ktp.KTP

class ProductsFragment : MvvmDiFragment<
        FragmentProductsBinding,
        ProductsViewModel>(
    FragmentProductsBinding::inflate,
    ProductsViewModel::class,
    createViewModel = {
        ProductsViewModel(KTP.openRootScope().openSubScope(ProductsViewModel::class))
    },
    useParentScopes = true,
), ISubscribeFragment {
    // Arguments are parsed on first access, and a fragment without an arguments bundle throws at
    // that point.
    private val navArgsLazy: NavArgsLazy<ProductsFragmentArgs> = NavArgsLazy(ProductsFragmentArgs::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    val args: ProductsFragmentArgs get() = navArgsLazy.value

    override val subscribeHandler: ISubscribeHandler get() = viewModel

    // A root instance has no toolbar and no insets.
    override fun isToolbarEnabled(): Boolean = !args.isRoot
    override fun getToolbar(): Toolbar = binding.toolbar
    override fun isInsetsEnabled() = !args.isRoot

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Only a non-root instance gets back navigation and a visible app bar.
        if (!args.isRoot) {
            binding.toolbar.setNavigationOnClickListener { FragmentNavigation.back(this) }
            binding.appBar.isVisible = true
        }
        binding.list.apply {
            RecyclerViewHelper.setup(this)
            layoutManager = LinearLayoutManager(context)
            adapter = productsAdapter
            attachRecyclerBottomPadding()
        }
        // The divider width comes from the products_divider_size dimension, and the exclude list
        // is empty.
        DividerDecorations.attach(
            recyclerView = binding.list,
            size = binding.list.context.resources.getDimensionPixelSize(R.dimen.products_divider_size),
            exclude = listOf(),
        )
        // The dialog is drawn from stateHolder, so writing a new value there recomposes it.
        binding.composeView.setContent {
            MdcTheme {
                CustomDialog(state = stateHolder.value) {}
            }
        }
    }

    // The holder is created with the fragment and holds null until subscribeState emits a value.
    private val stateHolder = mutableStateOf<CustomDialogState?>(null)

    // Purchasable.Product is the only registered item type. The click lambdas read viewModel when
    // they run, not when the adapter is built.
    private val productsAdapter: DiffAdapter = DiffAdapter.create {
        register<Purchasable.Product>(
            layout = R.layout.item_product,
            createViewHolder = {
                ProductViewHolder(
                    view = it,
                    onSubscribeClick = { product ->
                        viewModel.resolvePaymentAction(
                            product,
                            fromScanner = false
                        )
                    },
                    onProductClick = { product ->
                        AuthRouter.from(this@ProductsFragment)
                            .navigate(R.id.productDetailsDestination, ProductDetailsArgs(product.identity.id).toBundle())
                    }
                )
            }
        )
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Each emitted dialog state replaces the value in the holder that the Compose dialog
        // reads.
        subscribeState(this, { stateHolder.value = it })

        binding.pageState.bindState(
            viewLifecycleOwner,
            viewModel.stateHandler,
            onRetryClick = { AuthRouter.from(this@ProductsFragment).navigate(R.id.pageStateDestination) },
            emptyMessage = requireContext().emptyMessage
        )

        // flowWithLifecycle stops collecting below RESUMED and starts again on resume.
        // collectLatest cancels a submission that is still running when a newer list arrives.
        viewScope.launch {
            viewModel.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    productsAdapter.submitItems(it.items)
                }
        }
    }
}
