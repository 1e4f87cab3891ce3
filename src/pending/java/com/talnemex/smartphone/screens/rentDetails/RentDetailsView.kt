/*
 * Renders the rent or purchase details screen: it inflates the layout, attaches a diff-based list
 * adapter with one registered holder per item class, and titles the toolbar by plan type. The
 * presenter pushes a whole State into renderState, which rebuilds the flat item list from the
 * current purchase stage and then shows or clears the PIN overlay and the alert dialog to match.
 * Taps on plans and payment methods go back through the presenter.
 */
package com.talnemex.smartphone.screens.rentDetails

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.smartphone.screens.productDetails.PaymentMethodItemWrapper
import by.a1.smartphone.screens.payments.paymentMethods.holders.PaymentMethodViewHolder
import com.talnemex.smartphone.screens.productDetails.PlansListItem
import com.talnemex.smartphone.screens.productDetails.PlansListViewHolder
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.PaymentErrorViewHolder
import com.talnemex.v3.viewholders.PendingPlanViewHolder

class RentDetailsView(
    inflater: RootViewInflater,
    override val router: Router,
    private val activity: Activity,
    private val dialogHolder: ScreenDialogsHolder,
    fragmentManager: FragmentManager,
    type: PaymentPlan.RentPlan.Type
) : MvpView<RentDetailsContract.Presenter>(), RentDetailsContract.View {
    /**
     * The root view must be inflated before the findViewById initializers below run, so this
     * property has to stay first.
     */
    private val view = inflater.inflateRootView(R.layout.screen_rent_details)
    private val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

    private val list: RecyclerView = view.findViewById(R.id.list)
    private val offlineLabel: TextView = view.findViewById(R.id.offlineLabel)
    private val loadingIndicator: ProgressBar = view.findViewById(R.id.loadingIndicator)
    private val pinInputHolder = PinCodeValidationHolder(fragmentManager, resources)

    // One view type per item class: item class, layout, recycled pool size, flag, holder factory
    private val adapter = DiffAdapter.create {
        register(
            ContentToPurchaseWrapper::class.java, R.layout.item_rent_content,
            defaultMaxRecycledViewCount, false, { RentContentViewHolder(it) }, null
        )
        register(
            PaymentPlan.RentPlan::class.java, R.layout.item_pending_plan,
            defaultMaxRecycledViewCount, false, { PendingPlanViewHolder<PaymentPlan.RentPlan>(it) }, null
        )
        register(
            PlansListItem::class.java, R.layout.item_plans_list,
            defaultMaxRecycledViewCount, false,
            { PlansListViewHolder<PaymentPlan.RentPlan>(it) { plan -> presenter?.onPlanSelected(plan) } },
            null
        )
        register(
            PaymentMethodItemWrapper::class.java, R.layout.item_payment_method,
            defaultMaxRecycledViewCount, false,
            { PaymentMethodViewHolder(it) { wrapper -> presenter?.onPaymentMethodClick(wrapper.method) } },
            null
        )
        register(
            PaymentStatus.Error::class.java, R.layout.item_payment_error,
            defaultMaxRecycledViewCount, false, { PaymentErrorViewHolder(it) }, null
        )
        register(
            MethodsHeader::class.java, R.layout.item_methods_header,
            defaultMaxRecycledViewCount, false, { StubViewHolder<MethodsHeader>(it) }, null
        )
    }

    init {
        list.adapter = adapter

        // Full-list refreshes on every render would otherwise trigger the default change animation
        // on unchanged rows.
        list.disableDefaultChangeAnimation()
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }

        // A when used as an expression must be exhaustive, so adding a new Type value will not
        // compile until it gets a title here.
        toolbar.title = when (type) {
            PaymentPlan.RentPlan.Type.TVOD -> resources.getString(R.string.rent)
            PaymentPlan.RentPlan.Type.EST -> resources.getString(R.string.purchase)
        }
    }

    override fun closePurchaseFlow() {
        activity.finishSafe()
    }

    override fun renderState(state: RentDetailsContract.State) {
        // Hidden unconditionally, so the first rendered state of any kind removes the spinner.
        loadingIndicator.setVisible(false)
        offlineLabel.setVisible(state.isOffline)

        // Stage is a single value, so at most one of these casts succeeds; any other stage leaves
        // only the content row.
        val stageState = state.stage as? RentDetailsContract.PurchaseStage.PlanAndMethodSelection
        val pendingState = state.stage as? RentDetailsContract.PurchaseStage.Pending

        val selectionItems = stageState?.selectedPlanPaymentMethods
            ?.map { PaymentMethodItemWrapper(it) }
            .orEmpty()
        // The header depends on the list being non-null, not non-empty, so an empty method list
        // still shows the header with no rows under it.
        val headerItem = MethodsHeader.takeIf { stageState?.selectedPlanPaymentMethods != null }

        // The order is fixed and absent parts are dropped. A Pending stage gives [content, plan];
        // a selection stage with two methods and no error gives [content, plans, header, m1, m2].
        val items = listOfNotNull(
            ContentToPurchaseWrapper(state.content),
            pendingState?.plan,
            stageState?.let { PlansListItem(it.plans, stageState.selectedPlanId) },
            stageState?.paymentError,
            headerItem
        ) + selectionItems

        adapter.showItems(items)

        // Copied to a local so the is checks below can smart-cast it.
        val overlay = state.overlay
        // Pin and Dialog are checked separately; any other overlay, or none, clears both the PIN
        // input and the dialog.
        if (overlay is RentDetailsContract.Overlay.Pin) {
            pinInputHolder.renderState(overlay.state)
        } else {
            pinInputHolder.renderState(null)
        }

        if (overlay is RentDetailsContract.Overlay.Dialog) {
            dialogHolder.showAlertByState(overlay.state)
        } else {
            dialogHolder.hide()
        }
    }

    /**
     * A private singleton that serves as the header row, so every render passes the same instance
     * to the adapter.
     */
    private object MethodsHeader
}
