/*
 * Shows the payment methods for one plan and drives the purchase or rent flow from the view
 * model's state. A factory lambda builds the view model from the fragment's bundle arguments. Each
 * state emission then updates the analytics, the toolbar title, navigation and a list adapter. The
 * view model also acts as the subscribe handler. Dialog states from subscribeWithFragment go into
 * a Compose state that the embedded dialog reads. Tapping the plan header opens the product
 * screen, and tapping a method row passes that method to the view model.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.composethemeadapter.MdcTheme
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.analytics.ResourceType
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentPaymentMethodsBinding
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.PaymentsViewModel
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import holders.PaymentMethodHolder
import holders.PlanHeaderHolder
import navigation.AuthRouter
import recycler.addDividers
import toothpick.ktp.KTP

class PaymentMethodsFragment : MvvmDiFragment<FragmentPaymentMethodsBinding, PaymentMethodsViewModel>(
    FragmentPaymentMethodsBinding::inflate,
    PaymentMethodsViewModel::class,
    { bundle ->
        val identity = CardsArgs.fromBundle(bundle).identity
        val paymentMethodId = CardsArgs.fromBundle(bundle).paymentMethodId
        val promoCode = CardsArgs.fromBundle(bundle).promoCode
        PaymentMethodsViewModel(
            KTP.openRootScope().openSubScope(Any::javaClass),
            identity,
            paymentMethodId,
            promoCode
        )
    }
), ISubscribeFragment {
    override val isInsetsEnabled = true
    override val subscribeHandler: ISubscribeHandler
        get() = viewModel

    val navArgs by navArgs<CardsArgs>()
    // Written by the subscribe callback in onViewLifecycleCreated and read by the Compose dialog
    // set up in initializeView, so each new value recomposes that dialog.
    private val dialogState = mutableStateOf<CustomDialogState?>(null)
    // Resolved from navArgs.typeKey in initializeView, and set back to null once the analytics
    // event has been sent.
    private var resourceType: ResourceType? = null

    private val adapter = DiffAdapter.create {
        register<PlanHeaderItem>(R.layout.item_payments_plan_header) {
            PlanHeaderHolder(it) {
                AuthRouter.from(this@PaymentMethodsFragment).navigate(
                    PaymentMethodsDirections.productDestination(it.id)
                )
            }
        }
        // A tap on a method row hands its method to the view model; the outcome returns as a later
        // stateFlow emission and is not handled here.
        register<LoginCheckActions>(R.layout.item_payment_method) {
            PaymentMethodHolder(it) { method ->
                viewModel.selectPaymentMethod(method.method)
            }
        }
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            FragmentNavigation.navigateBack(this)
        }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachRecyclerBottomPadding()
        binding.list.addDividers()
        binding.composeView.setContent {
            MdcTheme {
                CustomDialog(dialogState.value) {}
            }
        }

        // A missing typeKey, or one that matches no ResourceType key, leaves this null, which
        // turns off the analytics event below; if several keys match, the first one wins.
        resourceType = navArgs.typeKey?.let { searched -> ResourceType.values().find { it.key == searched } }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The dialog callback, typeKey and resourceId let the shared subscribe logic show dialogs
        // and identify the resource.
        subscribeWithFragment(this, { dialogState.value = it }, navArgs.typeKey, navArgs.resourceId)

        binding.pageStateView.bindState(
            viewLifecycleOwner,
            viewModel.stateHandler
        )

        viewModel.stateHandler.stateFlow()
            .collectWhenResumed { state ->
                val isTvod = (state.plan as? PlanItem.Rent)?.isTvod == true
                val resourceId = navArgs.resourceId
                if (resourceId != null) {
                    // Reported only once per opening of the screen
                    resourceType?.let { resourceType ->
                        this.resourceType = null

                        AnalyticsTracker.track(
                            if (isTvod) {
                                Analytics.rentEvent(
                                    type = resourceType,
                                    id = resourceId
                                )
                            } else {
                                Analytics.purchaseEvent(
                                    type = resourceType,
                                    id = resourceId
                                )
                            }
                        )
                    }
                }

                // The title is recomputed on every emission, so it follows the plan if it changes
                // between rent and purchase.
                binding.toolbar.title = if (isTvod) {
                    resources.getString(R.string.rent_title)
                } else {
                    resources.getString(R.string.purchase_title)
                }


                (state.paymentsState as? PaymentsViewModel.Navigate)?.let {
                    navigateTo(this)
                }
                // For example, a Methods state with three methods gives three unselected rows. A
                // Single state gives one selected row, or no rows when selectedMethod is null. Any
                // other state leaves only the header.
                val adapterItems = when (state.paymentsState) {
                    is PaymentsViewModel.Methods -> state.plan.methods.map { method -> LoginCheckActions(state.plan, method, false) }
                    is PaymentsViewModel.Single -> state.selectedMethod?.let { method -> listOf(LoginCheckActions(state.plan, method, true)) }.orEmpty()
                    else -> emptyList()
                }
                // The plan header always comes first, followed by the method rows.
                adapter.setItems(listOf(PlanHeaderItem(state.purchasable, state.plan)) + adapterItems)
                // The adapter is attached on the first emission only; later emissions just replace
                // its items.
                if (binding.list.adapter != adapter) {
                    binding.list.adapter = adapter
                }
            }
    }
}
