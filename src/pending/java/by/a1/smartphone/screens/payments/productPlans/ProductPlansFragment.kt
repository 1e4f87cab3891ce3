package by.a1.smartphone.screens.payments.productPlans

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PurchasableStatus
import by.a1.common.payments.contentPaymentOptions.PlanToStatus
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentProductPlansBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.screens.payments.productPlans.holders.ProductPlanViewHolder
import by.a1.smartphone.screens.payments.productPlans.holders.ProductPlansHeaderViewHolder
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.difflist.DiffAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The plans of one subscription product: the product header, then its plans. Picking a plan hands
 * it to the subscribe handler, which decides the next payment step.
 */
class ProductPlansFragment :
    MvvmDiFragment<FragmentProductPlansBinding, ProductPlansViewModel>(
        FragmentProductPlansBinding::inflate,
        ProductPlansViewModel::class,
        { _, bundle ->
            val args = ProductPlansFragmentArgs.fromBundle(bundle)
            ProductPlansViewModel(
                args.productId,
                args.promoCode,
                KTP.openRootScope().openSubScope(ProductPlansViewModel::class.java),
            )
        },
    ),
    ISubscribeFragment {
    private val args by navArgs<ProductPlansFragmentArgs>()

    override val subscribeHandler: ISubscribeHandler
        get() = data

    private val dialogState = mutableStateOf<DialogUiState?>(null)

    private val adapter = DiffAdapter.create {
        register<Purchasable.Product>(
            R.layout.item_product_plans_header,
            createHolder = {
                ProductPlansHeaderViewHolder(it) { productIdentity ->
                    findNavController().navigate(
                        ProductPlansFragmentDirections.actionProductPlansToProductDetails(productIdentity.id)
                    )
                }
            }
        )
        register<PlanToStatus<PlanItem.Subscription>>(
            R.layout.item_product_plan,
            createHolder = {
                ProductPlanViewHolder(it) { plan -> data.resolveAction(plan) }
            }
        )
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.toolbar.title = resources.getString(R.string.product_plans_title)
        binding.toolbar.setNavigationOnClickListener { goBack() }

        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.attachBottomContentPadding()

        binding.composeView.setContent {
            MdcTheme {
                CustomDialog(state = dialogState.value) {}
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        collectSubscribeFlows(
            setDialogState = { dialogState.value = it },
            analyticResourceType = args.analyticResourceType,
            analyticResourceId = args.analyticResourceId
        )

        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    if (state.status is PurchasableStatus.Purchased) {
                        this@ProductPlansFragment.closePaymentFlow()
                    }
                    // Available lists every plan unselected; Pending shows only the plan being
                    // paid, selected; Purchased lists none.
                    val plans = when (val status = state.status) {
                        is PurchasableStatus.Available -> state.product.plans.map { PlanToStatus<PlanItem.Subscription>(it, false) }
                        is PurchasableStatus.Pending -> state.product.plans
                            .filter { it.id == status.planId }
                            .map { PlanToStatus<PlanItem.Subscription>(it, true) }
                        else -> emptyList()
                    }
                    adapter.showItems(listOf(state.product) + plans)
                    // Attached after the first items only, so the list is never bound empty.
                    if (binding.list.adapter !== adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }
}
