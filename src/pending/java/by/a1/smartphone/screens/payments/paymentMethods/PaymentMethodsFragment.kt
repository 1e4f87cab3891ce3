package by.a1.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.payments.PaymentMethodsViewModel
import by.a1.common.payments.PlanToPaymentMethod
import by.a1.common.payments.PurchasableStatus
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentPaymentMethodsBinding
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.screens.payments.paymentMethods.holders.PaymentMethodViewHolder
import by.a1.smartphone.screens.payments.paymentMethods.holders.PaymentMethodsHeaderViewHolder
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventPurchaseOpened
import com.talnemex.analytics.eventSubscriptionOpened
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PaymentMethodsFragment :
    MvvmDiFragment<FragmentPaymentMethodsBinding, PaymentMethodsViewModel>(
        createViewBinding = FragmentPaymentMethodsBinding::inflate,
        dataClass = PaymentMethodsViewModel::class,
        createViewModel = { _, args ->
            val params = PaymentMethodsFragmentArgs.fromBundle(args)
            PaymentMethodsViewModel(
                purchasableId = params.purchasableId,
                currentPlanId = params.planId,
                promoCode = params.promoCode
            )
        }
    ), ISubscribeFragment {

    private val args by navArgs<PaymentMethodsFragmentArgs>()

    // The view model itself serves as the subscribe handler.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    // Compose state: assigning a new value recomposes CustomDialog, and null passes no state.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        val mainActivity = ActivityDelegate.getMainActivity(this)
        // The main activity may be absent, and then the bottom navigation is left as it is.
        mainActivity?.mainViewModel?.disableBottomNav()

        binding.toolbar.setNavigationOnClickListener { goBack() }

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachBottomContentPadding()
        binding.list.disableDefaultChangeAnimation()

        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(
                    state = dialogState.value
                ) {}
            }
        }

        // An unknown or missing key leaves this null, so no opened event is sent.
        analyticType = args.analyticResourceType?.let { type ->
            ResourceType.values()
                .firstOrNull { it.key == type }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        collectSubscribeFlows(
            setDialogState = {
                dialogState.value = it
            },
            analyticResourceType = args.analyticResourceType,
            analyticResourceId = args.analyticResourceId
        )

        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            // Collection runs only while the fragment is at least RESUMED and restarts when it
            // resumes again. collectLatest cancels an unfinished block when a newer state arrives.
            data.stateHandler.contentFlow.flowWithLifecycle(
                this@PaymentMethodsFragment.lifecycle,
                Lifecycle.State.RESUMED
            )
                .collectLatest {

                    // Only a Rent plan with isTvod set counts here. It picks both the analytics
                    // event and the toolbar title.
                    val isSubscription =
                        (it.plan as? PlanItem.Rent)?.isTvod == true

                    // The opened event is sent only once, the type is cleared after sending
                    val analyticResourceId = args.analyticResourceId
                    val type = analyticType
                    if (analyticResourceId != null && type != null) {
                        analyticType = null
                        Analytics.sendEvent(
                            when {
                                isSubscription -> eventSubscriptionOpened(
                                    resourceType = type,
                                    resourceId = analyticResourceId
                                )

                                else -> eventPurchaseOpened(
                                    resourceType = type,
                                    resourceId = analyticResourceId
                                )
                            }
                        )
                    }

                    binding.toolbar.title = when {
                        isSubscription -> resources.getString(R.string.rent)
                        else -> resources.getString(R.string.purchase)
                    }

                    // The block still continues after this call. With Purchased status the list
                    // below holds just the header.
                    if (it.status is PurchasableStatus.Purchased) {
                        this@PaymentMethodsFragment.closePaymentFlow()
                    }

                    // Available lists every method of the plan, unselected. Pending shows only the
                    // current method, marked true, or nothing if none is set. Any other status,
                    // including Purchased, yields no method rows.
                    val list = when (val status = it.status) {
                        is PurchasableStatus.Available -> it.plan.methods.map { method ->
                            PlanToPaymentMethod(it.plan, method, false)
                        }

                        is PurchasableStatus.Pending -> when (val currentMethod =
                            it.currentMethod) {
                            null -> emptyList()
                            else -> listOf(PlanToPaymentMethod(it.plan, currentMethod, true))
                        }

                        else -> emptyList()
                    }

                    // The header row for the purchasable and plan always comes first, followed by
                    // zero or more method rows.
                    adapter.showItems(
                        listOf(
                            PurchasableToPlan(it.purchasable, it.plan)
                        ) + list
                    )

                    // The adapter is attached only after the first items are shown, so the list is
                    // never bound empty. The identity check keeps later emissions from re-setting
                    // the same adapter.
                    if (binding.list.adapter !== adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }

    override val useStatusBarPadding: Boolean
        get() = true

    // Built when the fragment is constructed. The click lambdas reach the nav controller and data
    // only when an item is tapped.
    private val adapter = DiffAdapter.create {
        register<PurchasableToPlan>(
            R.layout.item_payment_methods_header,
            createHolder = {
                PaymentMethodsHeaderViewHolder(it) { item ->
                    findNavController().navigate(
                        PaymentMethodsFragmentDirections.actionPaymentMethodsToProductDetails(
                            item.id
                        )
                    )
                }
            }
        )
        register<PlanToPaymentMethod>(
            R.layout.item_payment_method,
            createHolder = {
                PaymentMethodViewHolder(it) { method ->
                    data.resolveAction(paymentMethodItem = method.paymentMethodItem)
                }
            }
        )
    }

    private var analyticType: ResourceType? = null
}
