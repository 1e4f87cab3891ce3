/*
 * Shows the ways to pay for one piece of content as a single list of products, rent plans and
 * purchase plans, with a Compose-hosted dialog above it. The view model is built from the
 * navigation arguments (the content and a promo code) and also serves as the subscribe handler.
 * Once the view lifecycle exists, the fragment binds the page state and the subscribe dialog. It
 * then collects content while resumed, filters each group by the current PaymentOptions variant
 * and submits one flat list with section headers to the diff adapter.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentContentPaymentOptionsBinding
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.screens.payments.productPlans.ProductItem
import com.talnemex.smartphone.screens.payments.productPlans.ProductPlanItem
import com.talnemex.smartphone.util.toSpanned
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import id.mapToPaymentsServerItemType
import navigation.AuthRouter
import recycler.RecyclerViewHelper
import toothpick.ktp.KTP
import viewholders.PlanItemViewHolder
import viewholders.ProductItemViewHolder
import viewholders.PurchasableItemViewHolder

/**
 * The factory reads ContentPaymentOptionsArgs from the bundle once for the content identity and
 * once for the promo code.
 */
class ContentPaymentOptionsFragment : MvvmDiFragment<FragmentContentPaymentOptionsBinding, ContentPaymentOptionsViewModel>(
    FragmentContentPaymentOptionsBinding::inflate,
    ContentPaymentOptionsViewModel::class,
    { bundle ->
        ContentPaymentOptionsViewModel(
            parentScope = KTP.openRootScope().openSubScope(Any::javaClass),
            contentIdentity = ContentPaymentOptionsArgs.fromBundle(bundle).content,
            promoCode = ContentPaymentOptionsArgs.fromBundle(bundle).promoCode
        )
    }
),
    ISubscribeFragment {

    // Three row types are registered: Items header rows, product cards and plan rows, each bound
    // to its own layout and view holder.
    private val adapter = DiffAdapter.create {
        register(
            Items::class.java,
            R.layout.item_payment_options_header,
            defaultFactory,
            false,
            { PurchasableItemViewHolder(it) },
            null
        )
        // The action button resolves a payment action using the view model's promo code, while
        // tapping the card opens that product's route by its id.
        register(
            ProductItem::class.java,
            R.layout.item_product,
            defaultFactory,
            false,
            { view ->
                ProductItemViewHolder(
                    view = view,
                    onActionClicked = { viewModel.resolvePaymentAction(it, viewModel.promoCode) },
                    onCardClicked = {
                        AuthRouter.get(this@ContentPaymentOptionsFragment)
                            .navigate(ProductRoute.create(it.id))
                    }
                )
            },
            null
        )
        // Rent and purchase plans both become ProductPlanItem rows, so a tap on either kind goes
        // to selectRentPlan.
        register(
            ProductPlanItem::class.java,
            R.layout.item_product_plan,
            defaultFactory,
            false,
            { view -> PlanItemViewHolder(view, { viewModel.selectRentPlan(it) }) },
            null
        )
    }
    // Written by the subscribe dialog binding and read inside the compose content, so each new
    // value recomposes CustomDialog.
    private val customDialogState = mutableStateOf<CustomDialogState?>(null)

    // Subscribe calls from ISubscribeFragment are routed to the view model.
    override val subscribeHandler: ISubscribeHandler
        get() = viewModel

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { FragmentNavigation.goBack(this) }
        binding.toolbar.title = resources.getString(R.string.payment_options_title)

        // The list gets a vertical layout and bottom padding here, but its adapter is set only
        // after content first arrives.
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachRecyclerBottomPadding()
        RecyclerViewHelper.setup(binding.list)

        binding.composeView.setContent {
            MdcTheme {
                CustomDialog(state = customDialogState.value) {}
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The page state view follows the view model's state handler for as long as the view
        // lifecycle lasts.
        binding.pageStateView.bindState(viewLifecycleOwner, viewModel.stateHandler, spanned = requireContext().toSpanned())
        viewModel.contentIdentity.let {
            // The dialog is keyed by the server item type key derived from the content's type and
            // by the content id.
            bindSubscribeDialog(
                fragment = this,
                onState = { customDialogState.value = it },
                itemType = it.contentIdentity.type.mapToPaymentsServerItemType().key,
                id = it.id
            )
        }
        viewModel.stateHandler.contentFlow.collectWhenResumed { content ->
            if (content.paymentOptions is PaymentOptions.Nothing) showSubscribeDialog(this@ContentPaymentOptionsFragment)
            // With Selected, a product is kept if any of its subscription plan ids is in the
            // selected ids. For example, plans [a, b] and ids {b, c} intersect in {b}, so the
            // product is kept and marked selected. With All, every product is kept unselected.
            val products = when (val paymentData = content.paymentOptions) {
                PaymentOptions.Nothing -> emptyList()
                PaymentOptions.All -> content.content.products.toProductItems(false)
                is PaymentOptions.Selected -> content.content.products
                    .filter { it.plans.map<PlanItem.Subscription, String> { it.id }.intersect(paymentData.ids).isNotEmpty() }
                    .toProductItems(true)
            }
            // Rent and purchase plans are matched directly by their own plan id.
            val rentPlans = when (val paymentData = content.paymentOptions) {
                PaymentOptions.Nothing -> emptyList()
                PaymentOptions.All -> content.content.tvodPlans.toPlanItems(false)
                is PaymentOptions.Selected -> content.content.tvodPlans
                    .filter { paymentData.ids.contains(it.id) }
                    .toPlanItems(true)
            }
            val estPlans = when (val paymentData = content.paymentOptions) {
                PaymentOptions.Nothing -> emptyList()
                PaymentOptions.All -> content.content.estPlans.toPlanItems(false)
                is PaymentOptions.Selected -> content.content.estPlans
                    .filter { paymentData.ids.contains(it.id) }
                    .toPlanItems(true)
            }

            // The order is products header, products, rent period header, rent plans, plans
            // header, purchase plans. listOfNotNull drops absent headers, so Nothing submits an
            // empty list.
            adapter.submitItems(
                listOfNotNull(
                    if (products.isNotEmpty()) Items.ProductsHeader else null,
                    *products.toTypedArray(),
                    // The rent period header is taken from the first phase of the first rent plan
                    rentPlans.firstOrNull()?.item?.firstPhase.let {
                        // The header appears only when the first rent plan's first phase is a Rent
                        // phase. With no rent plans the value is null and the header is dropped.
                        if (it is PhaseItem.Rent) {
                            Items.Plans.RentPeriodHeader(
                                startWatchIn = it.startWatchIn,
                                watchPeriod = it.whenStartedWillBeAvailableFor
                            )
                        } else null
                    },
                    *rentPlans.toTypedArray(),
                    if (estPlans.isNotEmpty()) Items.Plans.PlansHeader else null,
                    *estPlans.toTypedArray()
                )
            )
            // Attaching only once avoids resetting the list on every emission.
            if (binding.list.adapter != adapter) binding.list.adapter = adapter
        }
    }

    // These helpers wrap domain items in row items that carry the same selection flag for the
    // whole group.
    fun List<Purchasable.Product>.toProductItems(isSelected: Boolean) = map { ProductItem(it, isSelected) }
    fun <T : PlanItem> List<T>.toPlanItems(isSelected: Boolean) = map { ProductPlanItem(it, isSelected) }
}
