/*
 * Shows a product's purchasable plans in a list, with a dialog drawn on top through Compose. The
 * view model is built from the navigation arguments plus a Toothpick sub scope. While resumed, the
 * fragment collects the view model's state and rebuilds the list from the header and the payment
 * state. When the state reports a subscription, it calls the ISubscribeFragment callback. Dialog
 * updates arrive through observeDialogState and go into a Compose state that CustomDialog reads.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffListItem
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentProductPlansBinding
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.PaymentsViewModel
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import extensions.applyHome4HorizontalPadding
import holders.PlanViewHolder
import holders.ProductViewHolder
import navigation.AuthRouter
import toothpick.ktp.KTP

class ProductPlansFragment :
    MvvmDiFragment<FragmentProductPlansBinding, ProductPlansViewModel>(
        FragmentProductPlansBinding::inflate,
        ProductPlansViewModel::class,
        { bundle ->
            val args = ProductPlansFragmentArgs.fromBundle(bundle)
            /**
             * The factory reads its arguments from the bundle it receives, separately from the
             * lazy navArgs property below.
             */
            ProductPlansViewModel(
                args.productIdentity,
                args.promoCode,
                // The sub scope is named by the javaClass property reference itself
                KTP
                    .openRootScope()
                    .openSubScope(Any::javaClass),
            )
        },
    ),
    ISubscribeFragment {
    val args by navArgs<ProductPlansFragmentArgs>()

    override val subscribeHandler: ISubscribeHandler
        get() = viewModel

    // Null means no dialog is shown; assigning a new value recomposes CustomDialog in composeView.
    private val dialogState = mutableStateOf<CustomDialogState?>(null)

    // Product rows navigate to the product route by the tapped product's id. Plan rows pass the
    // tapped plan to selectPlan.
    private val diffAdapter =
        DiffAdapter.create {
            register<Purchasable.Product>(R.layout.item_product_plans) {
                ProductViewHolder(it) { productIdentity ->
                    AuthRouter.from(this@ProductPlansFragment).navigate(ProductRoute.create(productIdentity.id))
                }
            }

            register<ProductPlanItem<PlanItem.Subscription>>(R.layout.item_product_plan) {
                PlanViewHolder(it) { plan -> viewModel.selectPlan(plan) }
            }
        }

    override fun hasCustomToolbar(): Boolean = true

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        binding.toolbar.title = resources.getString(R.string.product_plans_title)
        binding.toolbar.setNavigationOnClickListener {
            FragmentNavigation.navigateBack(this)
        }

        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.attachRecyclerBottomPadding()
        binding.list.applyHome4HorizontalPadding()

        binding.composeView.setContent {
            MdcTheme {
                CustomDialog(dialogState.value) {}
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Dialog states matching this fragment's stateKey and stateTag are written into
        // dialogState, which redraws the Compose dialog.
        observeDialogState(
            this,
            { dialogState.value = it },
            args.stateKey,
            args.stateTag,
        )

        binding.pageStateView.bindState(viewLifecycleOwner, viewModel.stateHandler)

        viewModel.stateHandler.stateFlow.collectWhenResumed { state ->
            val contentState = state.paymentsState
            // A Subscribed state fires the subscribe callback, and the list is still rebuilt below
            // on that emission.
            if (contentState is PaymentsViewModel.Subscribed) {
                onSubscribeFragment(this@ProductPlansFragment)
            }

            // Only PlansLoaded lists every plan, each unselected; in any other state this part is
            // empty.
            val plans =
                if (contentState is PaymentsViewModel.PlansLoaded) {
                    state.header.plans.map { ProductPlanItem(it, false) }.toTypedArray()
                } else {
                    emptyArray<DiffListItem>()
                }

            // In SelectedPlan, only the plan whose id matches is shown, marked selected. For
            // example, planId "b" with plans a and b gives plan b selected. If no id matches, this
            // is null and only the header remains.
            val planItem =
                (contentState as? PaymentsViewModel.SelectedPlan)?.let {
                    state.header.plans.find { plan -> plan.id == it.planId }?.let { p ->
                        ProductPlanItem(p, true)
                    }
                }

            // The header always comes first, and listOfNotNull drops a null planItem.
            diffAdapter.submitItems(
                listOfNotNull(state.header, *plans, planItem),
            )
            // The adapter is attached on the first emission, after its first submit; later
            // emissions only submit new items.
            if (binding.list.adapter !== diffAdapter) {
                binding.list.adapter = diffAdapter
            }
        }
    }
}
