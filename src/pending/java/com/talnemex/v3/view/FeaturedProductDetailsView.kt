/*
 * Renders a featured product's details screen: a toolbar that either sits over a banner or stands
 * alone, an offline label, and a list built from the product's description, payment state, plans,
 * subscription and content. The constructor finds views in the activity, registers each list item
 * type with the DiffAdapter, and wires back navigation and the app bar collapse effect. The
 * presenter pushes MayOfflineState values into showState, which hides the loading indicator and,
 * when data is present, sets the toolbar titles, chooses banner or plain toolbar and replaces the
 * list. Plan and subscription rows call back into the presenter through a nullable reference.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.os.Build
import com.google.android.material.appbar.AppBarLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.support.v7.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.holders.FeaturedProductBannerHolder
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.v3.items.FeaturedProductDetailsItem
import by.a1.common.content.products.items.FeaturedProductFooterItem
import com.talnemex.v3.items.HeaderItem
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.PendingPaymentPlan
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.FeaturedProductDescriptionViewHolder
import com.talnemex.v3.viewholders.FeaturedProductFooterViewHolder
import com.talnemex.v3.viewholders.HintMessageViewHolder
import com.talnemex.v3.viewholders.PaymentErrorViewHolder
import com.talnemex.v3.viewholders.PendingPaymentPlanViewHolder
import com.talnemex.v3.viewholders.PlanViewHolder
import com.talnemex.v3.viewholders.SegmentViewHolder
import com.talnemex.v3.viewholders.SubscriptionViewHolder
import com.talnemex.widgets.StatusBarStub
import kotlin.math.min

class FeaturedProductDetailsView(private val activity: Activity, private val router: Router) : MvpView<FeaturedProductDetails.Presenter>(), FeaturedProductDetails.View {
    /**
     * Both flow views are built from the same activity and exposed through the contract.
     */
    override val unsubscribeFlowView = UnsubscribeFlowView(activity)
    override val paymentFlowView = PaymentFlowView(activity)
    

    private val list: RecyclerView = activity.findViewById(R.id.list)
    private val toolbarForBanner: Toolbar = activity.findViewById(R.id.toolbarForBanner)
    private val toolbarNoBanner: Toolbar = activity.findViewById(R.id.toolbarNoBanner)
    private val offlineLabel: TextView = activity.findViewById(R.id.offlineLabel)
    private val bannerRoot: FrameLayout = activity.findViewById(R.id.bannerRoot)
    private val statusBarStubExpanded: StatusBarStub = activity.findViewById(R.id.statusBarStubExpanded)
    private val statusBarStubCollapsed: StatusBarStub = activity.findViewById(R.id.statusBarStubCollapsed)
    private val appBar: AppBarLayout = activity.findViewById(R.id.appBar)
    private val loadingIndicator: ProgressBar = activity.findViewById(R.id.loadingIndicator)

    private val bannerHolder: FeaturedProductBannerHolder

    /**
     * Each item class is mapped to a layout and a holder factory. Plan and subscription clicks use
     * presenter?., so a click while no presenter is attached does nothing.
     */
    private val adapter: DiffAdapter = DiffAdapter().apply {
        register(FeaturedProductDescriptionItem::class, R.layout.item_featured_product_description, false, { FeaturedProductDescriptionViewHolder(it) }, null)
        register(FeaturedProductFooterItem::class, R.layout.item_featured_product_footer, false, { FeaturedProductFooterViewHolder(it) }, null)
        register(ContentByProductSegment::class, R.layout.item_collection, true, { v -> SegmentViewHolder(v, router) { router.showProductContent(it) } }, null)
        register(PlanItem::class, R.layout.item_product_details_plan, false, { v -> PlanViewHolder(v) { presenter?.startPaymentFlow(it) } }, null)
        register(SubscriptionItem::class, R.layout.item_product_details_subscription, false, { v -> SubscriptionViewHolder(v) { presenter?.unsubscribe(it) } }, null)
        register(PendingPaymentPlan::class, R.layout.item_product_details_pending_plan, false, { PendingPaymentPlanViewHolder(it) }, null)
        register(PaymentStatus.Error::class, R.layout.item_payment_error, false, { PaymentErrorViewHolder(it) }, null)
        register(HeaderItem::class, R.layout.item_hint_message, false, { HintMessageViewHolder(it) }, null)
    }

    init {
        // The banner holder passes a bitmap to this callback. Palette works asynchronously and
        // tints the expanded status bar stub with the image's dark muted color, falling back to
        // the default accent color when the palette yields none.
        bannerHolder = FeaturedProductBannerHolder(bannerRoot) {
            Palette.from(it).generate {
                statusBarStubExpanded.setBackgroundColor(it.getDarkMutedColor(
                        ContextCompat.getColor(activity, R.color.default_accent_color)))
            }
        }

        // On Lollipop and later, content is laid out under the status bar, and the status bar
        // stubs cover that strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // collapseRange is negative because verticalOffset runs from 0 down to negative
                // values as the bar collapses. For example, a 600 px banner and a 150 px toolbar
                // give -450, so an offset of -225 gives alpha 0.5 and -450 gives 1. The min call
                // caps the alpha at 1.
                val collapseRange = -bannerRoot.height + toolbarForBanner.height
                statusBarStubCollapsed.alpha = min(verticalOffset.toFloat() / collapseRange, 1f)
            }
        })

        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        toolbarForBanner.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbarNoBanner.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        // Only one toolbar is visible at a time, so both get the same back arrow and the same
        // onBackPressed handler.
        toolbarForBanner.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity.onBackPressed()
            }
        })
        toolbarNoBanner.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity.onBackPressed()
            }
        })
    }

    override fun showState(state: MayOfflineState<FeaturedProductDetailsItem>) {
        // The label appears only when offline with no data. Cached data shown while offline
        // appears without the label.
        offlineLabel.setVisible(state.isOffline && state.state == null)
        loadingIndicator.setVisible(false)
        state.state?.let {
            showStateInternal(it)
        }
    }

    private fun showStateInternal(item: FeaturedProductDetailsItem) {
        toolbarForBanner.title = item.description.name
        toolbarNoBanner.title = item.description.name

        // hasBanner is true only when a banner exists, and the banner is handed to the holder
        // before the flag is set.
        val hasBanner = item.banner?.let {
            bannerHolder.show(it)
            true
        } ?: false

        // The app bar, which holds the banner toolbar, and the plain toolbar are always shown one
        // at a time.
        appBar.setVisible(hasBanner)

        toolbarNoBanner.setVisible(!hasBanner)

        // Rows appear in this fixed order, and listOfNotNull drops any absent entry. The plan rows
        // are left out whenever a subscription or pending plan exists. One promo note is added
        // when any plan has a promoPhase.
        adapter.showItems(listOfNotNull(
                item.description,
                item.paymentError,
                item.subscription,
                item.pendingPlan,
                *(if (item.subscription != null || item.pendingPlan != null) emptyList<PlanItem>().toTypedArray() else item.plans.plans.toTypedArray()),
                item.plans.plans.find { it.promoPhase != null }?.let { HeaderItem(resources.getString(R.string.promo_price_note_message)) },
                *item.content.toTypedArray(),
                item.description.footer)
        )

        // Only the no-banner path resumes the activity's postponed enter transition here.
        if (!hasBanner) {
            ActivityCompat.startPostponedEnterTransition(activity)
        }
    }
}
