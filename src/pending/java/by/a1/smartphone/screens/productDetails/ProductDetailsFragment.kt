package by.a1.smartphone.screens.productDetails

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.common.content.CardsType
import by.a1.common.content.ProductState
import by.a1.common.content.products.BlockProductCards
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.content.products.items.FeaturedProductFooterItem
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.mappers.BlockProductCardsWithTitle
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.users.security.PinManager
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.utils.textPluralRes
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentProductDetailsBinding
import by.a1.smartphone.databinding.ItemBlockBinding
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.blocks.banners.BlockViewHolder
import by.a1.smartphone.screens.cards.CardsFragmentArgs
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.screens.createHorizontalCardsAdapter
import by.a1.smartphone.screens.payments.base.IPaymentFragment
import by.a1.smartphone.screens.productDetails.holders.ProductDescriptionViewHolder
import by.a1.smartphone.screens.productDetails.holders.ProductDetailsSubscriptionViewHolder
import by.a1.smartphone.screens.productDetails.holders.ProductFooterViewHolder
import by.a1.smartphone.screens.productDetails.holders.ProductHeaderViewHolder
import by.a1.smartphone.screens.productDetails.holders.ProductPaymentButtonHolder
import by.a1.smartphone.screens.productDetails.items.PaymentButtonItem
import by.a1.smartphone.util.view.applyTopBottomNavigationPaddings
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class ProductDetailsFragment :
    MvvmDiFragment<FragmentProductDetailsBinding, ProductDetailsViewModel>(
        FragmentProductDetailsBinding::inflate,
        ProductDetailsViewModel::class,
        { _, bundle ->
            val args = ProductDetailsFragmentArgs.fromBundle(bundle)
            /**
             * The view model is built from the navigation arguments.
             */
            ProductDetailsViewModel(
                KTP.openRootScope().openSubScope(ProductDetailsViewModel::class),
                PurchasableIdentity.Product(args.productId),
                args.readOnly
            )
        },
    ), IPaymentFragment {

    // Compose state, so assigning a new value recomposes the dialog; null is passed through to
    // CustomDialog.
    private val dialogState = mutableStateOf<DialogUiState?>(null)
    val args by navArgs<ProductDetailsFragmentArgs>()

    // Both subscribe and unsubscribe are handled by the same view model.
    override val subscribeHandler get() = data
    override val unsubscribeHandler get() = data

    private val adapter: DiffAdapter = DiffAdapter.create {
        register<ProductHeaderDescriptionItem>(R.layout.item_featured_product_details_header) {
            ProductHeaderViewHolder(it)
        }
        register<SubscriptionItem>(R.layout.item_product_details_subscription) {
            ProductDetailsSubscriptionViewHolder(it) { subscription ->
                runWithPinCheck(
                    reason = PinManager.PinCheckReason.Unsubscribe
                ) {
                    // Unsubscribing starts only after the PIN check for this reason passes.
                    startUnsubscribing(subscription)
                }
            }
        }
        register<PaymentButtonItem>(R.layout.item_product_payment_button) {
            ProductPaymentButtonHolder(it) { item ->
                runWithPinCheck(
                    reason = PinManager.PinCheckReason.Purchase
                ) {
                    // The payment action waits until the view lifecycle is resumed and is
                    // cancelled with the view.
                    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                        data.resolvePaymentAction(item.product)
                    }
                }
            }
        }
        // A pending plan is rendered as a loading row with no bound content.
        register<PlanItem.Subscription>(R.layout.item_loading) {
            StubViewHolder<PlanItem.Subscription>(it)
        }
        register<FeaturedProductDescriptionItem>(R.layout.item_featured_product_details_desc) {
            ProductDescriptionViewHolder(it)
        }
        register<BlockProductCardsWithTitle>(R.layout.item_cards_block) {
            BlockViewHolder(
                ItemBlockBinding.bind(it),
                createHorizontalCardsAdapter(router)
            ) { block ->
                // Opens the full list of cards of this block for the current product
                router.mainNavController.navigate(
                    R.id.actionCardsFragment,
                    CardsFragmentArgs(
                        block.name,
                        CardsType.ProductCards(data.productId.id),
                        block.cardsContext,
                        listOf(block.contentType).toTypedArray(),
                    ).toBundle()
                )
            }
        }
        register<FeaturedProductFooterItem>(R.layout.item_featured_product_details_footer) {
            ProductFooterViewHolder(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeated on every resume; nothing happens when the fragment is not hosted by the main
        // activity.
        ActivityDelegate.getMainActivity(this)?.mainViewModel?.disableBottomNav()
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        binding.toolbar.setNavigationOnClickListener { goBack() }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.disableDefaultChangeAnimation()

        // Reading dialogState.value inside the content ties recomposition to that state.
        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(
                    state = dialogState.value
                ) {}
            }
        }

        binding.root.applyTopBottomNavigationPaddings()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Dialog state is driven by the subscription flows for the life of this view.
        collectSubscriptionsFlows { dialogState.value = it }
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    val description = state.product.description
                    val descriptionBanner = state.product.banner
                    // Card blocks are rewrapped with a title from the fragment's resources; other
                    // blocks pass through unchanged.
                    val finalBlocks = state.blocks.map { block ->
                        when (block) {
                            is BlockProductCards -> {
                                BlockProductCardsWithTitle(
                                    contentType = block.type,
                                    name = getString(block.type.textPluralRes),
                                    items = block.items,
                                    hasMoreItems = block.hasMoreItems,
                                    cardsContext = block.cardsContext
                                )
                            }
                            else -> block
                        }
                    }
                    val subscribeButtonState = state.paymentStatus
                    val subscriptionItem = (subscribeButtonState as? ProductState.Status.Subscribed)?.subscription
                    val planItem = (subscribeButtonState as? ProductState.Status.Pending)?.plan
                    val paymentButtonItem =
                        (subscribeButtonState as? ProductState.Status.AvailableToSubscribe)?.let {
                            PaymentButtonItem(state.product)
                        }
                    // The order here is the on-screen order. Each status row is null unless
                    // paymentStatus is that exact status, and listOfNotNull drops it, along with a
                    // missing description or footer.
                    adapter.showItems(
                        listOfNotNull(
                            ProductHeaderDescriptionItem(description, descriptionBanner),
                            subscriptionItem,
                            planItem,
                            paymentButtonItem,
                            state.product.description,
                            *finalBlocks.toTypedArray(),
                            state.product.description?.footer
                        )
                    )
                    // The adapter is attached only once, after its first items are set, so the
                    // list never shows an empty adapter; reassigning it on later emissions would
                    // rebind every row.
                    if (binding.list.adapter != adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }

    override val useStatusBarPadding: Boolean
        get() = true
}
