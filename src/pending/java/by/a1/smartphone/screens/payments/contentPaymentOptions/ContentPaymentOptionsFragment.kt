package by.a1.smartphone.screens.payments.contentPaymentOptions

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.androidTv.screens.payments.viewmodel.ContentPaymentOptionsAndroidTvViewModel
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.payments.contentPaymentOptions.ContentStatus
import by.a1.common.payments.contentPaymentOptions.PlanToStatus
import by.a1.common.payments.contentPaymentOptions.ProductToStatus
import by.a1.common.payments.products.items.PhaseItem
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentContentPaymentOptionsBinding
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.screens.payments.contentPaymentOptions.viewHolders.ContentPaymentOptionsHeaderViewHolder
import by.a1.smartphone.screens.payments.contentPaymentOptions.viewHolders.ProductWithDescriptionViewHolder
import by.a1.smartphone.screens.payments.contentPaymentOptions.viewHolders.RentPlanViewHolder
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.difflist.DiffAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The ways to pay for one content: its subscription products, then its rent (TVOD) plans, then its
 * purchase (EST) plans, each group under its header. The options' view model is the one the TV
 * payment page uses; it holds nothing TV-specific.
 */
class ContentPaymentOptionsFragment :
    MvvmDiFragment<FragmentContentPaymentOptionsBinding, ContentPaymentOptionsAndroidTvViewModel>(
        FragmentContentPaymentOptionsBinding::inflate,
        ContentPaymentOptionsAndroidTvViewModel::class,
        { _, bundle ->
            val args = ContentPaymentOptionsFragmentArgs.fromBundle(bundle)
            ContentPaymentOptionsAndroidTvViewModel(args.contentId, args.promoCode)
        },
    ),
    ISubscribeFragment {
    private val args by navArgs<ContentPaymentOptionsFragmentArgs>()

    override val subscribeHandler: ISubscribeHandler
        get() = data

    private val dialogState = mutableStateOf<DialogUiState?>(null)

    private val adapter = DiffAdapter.create {
        register<ContentHeader>(
            R.layout.item_header_title_with_desc,
            createHolder = { ContentPaymentOptionsHeaderViewHolder(it) }
        )
        register<ProductToStatus>(
            R.layout.item_product_with_desc,
            createHolder = {
                ProductWithDescriptionViewHolder(
                    it,
                    onPurchaseClick = { product -> data.resolvePaymentAction(product, data.promoCode) },
                    onMoreClick = { productId ->
                        findNavController().navigate(
                            ContentPaymentOptionsFragmentDirections.actionContentPaymentOptionsToProductDetails(productId.id)
                        )
                    }
                )
            }
        )
        register<PlanToStatus<PlanItem.Rent>>(
            R.layout.item_rent_plan,
            createHolder = { RentPlanViewHolder(it) { plan -> data.purchasePlan(plan) } }
        )
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.toolbar.title = resources.getString(R.string.payment_options_title)
        binding.toolbar.setNavigationOnClickListener { goBack() }

        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.attachBottomContentPadding()

        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(state = dialogState.value) {}
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        collectSubscribeFlows({ dialogState.value = it })

        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    if (state.status is ContentStatus.AccessGranted) {
                        this@ContentPaymentOptionsFragment.closePaymentFlow()
                    }
                    // The rent header takes its periods from the first phase of the first rent plan.
                    val tvodHeader = (state.tvodPlans.firstOrNull()?.plan?.firstPhase as? PhaseItem.Rent)?.let {
                        ContentHeader.RentPlans.TVOD(
                            startWatchIn = it.startWatchIn,
                            whenStartedWillBeAvailableFor = it.whenStartedWillBeAvailableFor
                        )
                    }
                    // Each header appears only when its group is non-empty.
                    adapter.showItems(
                        listOfNotNull(ContentHeader.Products.takeIf { state.products.isNotEmpty() }) +
                            state.products +
                            listOfNotNull(tvodHeader) +
                            state.tvodPlans +
                            listOfNotNull(ContentHeader.RentPlans.EST.takeIf { state.estPlans.isNotEmpty() }) +
                            state.estPlans
                    )
                    // Attached after the first items only, so the list is never bound empty.
                    if (binding.list.adapter !== adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }
}
