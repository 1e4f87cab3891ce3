/*
 * Shows purchasable products in a list: a subscribe tap goes to the view model's payment handling,
 * and an item tap opens product details. The view model comes from a Toothpick subscope and also
 * serves as the subscribe handler. Its state handler feeds both the page state view and the list
 * content. initializeView sets up the toolbar, item spacing and a Compose dialog.
 * onViewLifecycleCreated then attaches the adapter, the subscribe flows that fill the dialog
 * state, and content collection.
 */
package by.a1.smartphone.screens.products

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.databinding.FragmentProductsBinding
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.screens.productDetails.ProductDetailsFragmentArgs
import by.a1.smartphone.screens.products.holders.ProductViewHolder
import by.a1.smartphone.util.getSubscriptionPurchaseUnavailableMessage
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.LinearEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class ProductsFragment : MvvmDiFragment<FragmentProductsBinding, ProductsViewModel>(
    createViewBinding = FragmentProductsBinding::inflate,
    dataClass = ProductsViewModel::class,
    createViewModel = { _, _ ->
        ProductsViewModel(KTP.openRootScope().openSubScope(ProductsViewModel::class))
    },
), ISubscribeFragment {

    // Starts null. It is written by the collectSubscribeFlows callback and read inside the Compose
    // dialog, so each new value recomposes that dialog.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    // The view model itself handles subscriptions.
    override val subscribeHandler: ISubscribeHandler get() = data

    // The toolbar shows only when the fragment is not opened as a navigation page.
    override val showToolbar: Boolean get() = !args.isNavigationPage

    override val toolbar: Toolbar get() = binding.toolbar

    override val useStatusBarPadding: Boolean get() = !args.isNavigationPage

    // Built once per fragment instance and shared with every view the fragment recreates. Each
    // Product is bound to item_featured_product.
    private val productsAdapter = DiffAdapter.create {
        register<Purchasable.Product>(R.layout.item_featured_product) {
            ProductViewHolder(it,
                onSubscribeClick = { product ->
                    data.resolvePaymentAction(product, null, false)
                },
                onItemClick = {
                    findNavController().navigate(
                        R.id.destinationProductDetailsFragment,
                        ProductDetailsFragmentArgs(
                            productId = it.identity.id,
                        ).toBundle()
                    )
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // If getMainActivity returns null, the safe calls skip the reset.
        ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
    }

    val args: ProductsFragmentArgs by navArgs()

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // A pushed, non-navigation screen gets a visible app bar whose navigation icon goes back.
        if (!args.isNavigationPage) {
            binding.toolbar.setNavigationOnClickListener { goBack() }
            binding.appBar.isVisible = true
        }

        // Adds end spacing of default_item_padding pixels to list items.
        LinearEndSpaceDecoration.setTo(
            binding.list,
            binding.list.context.resources.getDimensionPixelSize(R.dimen.default_item_padding),
            emptySet(),
        )

        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(state = dialogState.value) {}
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.list.run {
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context)
            adapter = productsAdapter
            attachBottomContentPadding()
        }

        // Each emitted dialog state is stored in dialogState, which drives the dialog composed in
        // initializeView.
        collectSubscribeFlows({ dialogState.value = it })

        // Bound to the view lifecycle, so it stops with the view. A sign-in press navigates to the
        // sign-in action.
        binding.pageStateView.bindToLifecycle(
            lifecycleOwner = viewLifecycleOwner,
            stateHandler = data.stateHandler,
            onSignInPressed = {
                findNavController().navigate(R.id.actionSignIn)
            },
            emptyMessage = getSubscriptionPurchaseUnavailableMessage(requireContext())
        )
        // Products are shown only while the fragment is resumed
        viewScope.launch {
            // This uses the fragment lifecycle, not the view lifecycle, so collection restarts on
            // every resume. collectLatest drops unfinished handling when newer content arrives.
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Only the products list from the content is shown.
                    productsAdapter.showItems(it.products)
                }
        }
    }
}
