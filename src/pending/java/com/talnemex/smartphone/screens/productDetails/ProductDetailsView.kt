/*
 * Renders the product details screen and its purchase options from a single state object passed to
 * renderState. The root layout is inflated once, its child views are looked up, and a DiffAdapter
 * maps each item type to a layout and view holder. Each render sets the offline label, the toolbar
 * titles, the banner or plain toolbar, the list rows for the current purchase stage, and the
 * overlay (PIN input or dialog). Clicks in the list are forwarded to the presenter through safe
 * calls, so they do nothing while no presenter is attached.
 */
package com.talnemex.smartphone.screens.productDetails

import android.app.Activity
import com.google.android.material.appbar.AppBarLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.FrameLayout
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import by.a1.smartphone.screens.productDetails.holders.ProductFooterViewHolder
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.holders.FeaturedProductBannerHolder
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import by.a1.common.content.products.items.FeaturedProductFooterItem
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.PaymentErrorViewHolder
import com.talnemex.v3.viewholders.PendingPlanViewHolder
import by.a1.smartphone.screens.productDetails.holders.ProductDetailsSubscriptionViewHolder

class ProductDetailsView(override val router: Router,
                                      inflater: RootViewInflater,
                                      private val activity: Activity,
                                      private val dialogHolder: ScreenDialogsHolder,
                                      fragmentManager: FragmentManager
) : MvpView<ProductDetailsContract.Presenter>(), ProductDetailsContract.View {
    /**
     * Must stay the first property: the findViewById lookups and holders below run in declaration
     * order and read from this inflated view.
     */
    private val view = inflater.inflateRootView(R.layout.activity_product_details)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    private val toolbarForBanner = view.findViewById<Toolbar>(R.id.toolbarForBanner)
    private val toolbarNoBanner = view.findViewById<Toolbar>(R.id.toolbarNoBanner)
    private val offlineLabel = view.findViewById<TextView>(R.id.offlineLabel)
    private val bannerRoot = view.findViewById<FrameLayout>(R.id.bannerRoot)
    private val appBar = view.findViewById<AppBarLayout>(R.id.appBar)
    private val pinInputHolder = PinCodeValidationHolder(fragmentManager, resources)
    private val bannerHolder = FeaturedProductBannerHolder(bannerRoot)

    /**
     * Every object passed to showItems must be one of the types registered here. The click lambdas
     * read presenter only when a click happens, so a presenter attached after construction still
     * receives them.
     */
    private val adapter = DiffAdapter.create {
        register<FeaturedProductDescriptionItem, ShortDescriptionViewHolder>(R.layout.item_featured_product_description_short, { ShortDescriptionViewHolder(it) { presenter?.onMoreInfoClick() } })
        register<SubscriptionItem, ProductDetailsSubscriptionViewHolder>(R.layout.item_product_details_subscription, { ProductDetailsSubscriptionViewHolder(it) { presenter?.onUnsubscribeClick() } })
        register<PaymentPlan.SubscriptionPlan, PendingPlanViewHolder<PaymentPlan.SubscriptionPlan>>(R.layout.item_pending_plan, { PendingPlanViewHolder(it) })
        register<PaymentStatus.Error, PaymentErrorViewHolder>(R.layout.item_payment_error, { PaymentErrorViewHolder(it) })
        register<FeaturedProductFooterItem, ProductFooterViewHolder>(R.layout.item_featured_product_footer, { ProductFooterViewHolder(it) })
        register<PlansListItem<PaymentPlan.SubscriptionPlan>, PlansListViewHolder<PaymentPlan.SubscriptionPlan>>(R.layout.item_plans_list, { PlansListViewHolder(it) { presenter?.onPlanSelected(it) } })
        register<PaymentMethodItemWrapper, PaymentMethodViewHolder>(R.layout.item_payment_method, { PaymentMethodViewHolder(it) { presenter?.onPaymentMethodClick(it.method)} })
        register<ConflictsItem, PlanInfoViewHolder>(R.layout.item_plan_info, { PlanInfoViewHolder(it) })
        // MethodsHeader carries no data, so a stub holder only displays its layout.
        register<MethodsHeader, StubViewHolder<MethodsHeader>>(R.layout.item_methods_header, { StubViewHolder(it) })
    }

    init {
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        // Both toolbars send navigation to back press, because renderState shows only one of them
        // at a time.
        toolbarForBanner.setNavigationOnClickListener { activity.onBackPressed() }
        toolbarNoBanner.setNavigationOnClickListener { activity.onBackPressed() }
    }

    override fun closePurchaseFlow() {
        activity.finishSafe()
    }

    override fun renderState(state: ProductDetailsContract.State) {
        // The label shows only while offline with nothing loaded; for example, isOffline true with
        // info present keeps it hidden and shows the loaded content instead.
        offlineLabel.setVisible(state.isOffline && state.info == null)

        // When info is null, the toolbars, banner and list keep whatever was rendered last; only
        // the overlay below is updated.
        state.info?.let { info ->
            toolbarForBanner.title = info.description.name
            toolbarNoBanner.title = info.description.name
            val banner = info.banner

            banner?.let { bannerHolder.show(it) }
            val isBannerVisible = banner != null

            // With a banner the app bar is shown and the plain toolbar hidden, and the reverse
            // without one.
            appBar.setVisible(isBannerVisible)
            toolbarNoBanner.setVisible(!isBannerVisible)

            state.stage.let {
                // Each cast gives null unless the stage is of that type, and listOfNotNull drops
                // the nulls, so only rows for the matching stage appear.
                val subscribedMethod = it as? ProductDetailsContract.PurchaseStage.Subscribed
                val pendingMethod = it as? ProductDetailsContract.PurchaseStage.Pending
                val selectionMethod = it as? ProductDetailsContract.PurchaseStage.PlanAndMethodSelection

                // An empty conflicts list produces no ConflictsItem, so no conflicts row is shown.
                val conflictsItem = selectionMethod?.
                        selectedPlanConflictsWithSubscriptions?.
                        takeIf { it.isNotEmpty() }?.let(::ConflictsItem)

                // Comparing with true turns a missing selection stage or missing method list into
                // false.
                val hasPaymentMethods = selectionMethod?.
                        selectedPlanPaymentMethods?.
                        isNotEmpty() == true

                // Argument order is display order. For example, a selection stage with two
                // methods, no error and no conflicts gives description, plans list, header, two
                // method rows, then the footer if it is not null.
                adapter.showItems(listOfNotNull(
                        info.description,
                        subscribedMethod?.subscription,
                        pendingMethod?.plan,
                        selectionMethod?.paymentError,
                        selectionMethod?.let { PlansListItem(it.plans.plans, it.selectedPlanId) },
                        conflictsItem,
                        if (hasPaymentMethods) MethodsHeader else null,
                        *selectionMethod?.selectedPlanPaymentMethods?.map { PaymentMethodItemWrapper(it) }.orEmpty().toTypedArray(),
                        info.description.footer
                ))
            }

            // Without a banner, the postponed enter transition is resumed here, once the toolbar
            // and list are set.
            if (!isBannerVisible) {
                ActivityCompat.startPostponedEnterTransition(activity)
            }
        }

        // The overlay is applied on every render, so when it changes to another type the PIN input
        // gets null and the dialog is hidden.
        state.overlay.let {
            if (it is ProductDetailsContract.Overlay.Pin) {
                pinInputHolder.renderState(it.state)
            } else {
                pinInputHolder.renderState(null)
            }

            if (it is ProductDetailsContract.Overlay.Dialog) {
                dialogHolder.showAlertByState(it.state)
            } else {
                dialogHolder.hide()
            }
        }
    }

    /**
     * Marks the header row that sits above the payment methods, added only when the selected plan
     * has at least one method.
     */
    object MethodsHeader
}
