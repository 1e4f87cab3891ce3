/*
 * Shows the subscriptions screen: it inflates the layout, binds a diff-based adapter that renders
 * subscriptions, products, headers and text rows, and forwards item clicks to the presenter.
 * renderState switches between offline label, loading indicator and list according to the state
 * variant it receives. For content it rebuilds the whole item list and passes the content's
 * overlay to the PIN input holder and the dialog holder. The three fixed rows are built once and
 * reused on every render.
 */
package com.talnemex.smartphone.screens.subscriptions

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.HeaderItem
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.items.TextItem
import com.talnemex.v3.navigation.Router
import by.a1.smartphone.screens.products.holders.ProductViewHolder
import com.talnemex.v3.viewholders.SubscriptionViewHolder
import com.talnemex.v3.viewholders.TextHeaderViewHolder
import com.talnemex.v3.viewholders.TextItemViewHolder
import com.talnemex.widgets.AppCompatProgressBar

/**
 * The router is kept only to be returned from getRouter, and dialogHolder is used solely to show
 * or hide the overlay dialog.
 */
class SubscriptionsView(router: Router, inflater: RootViewInflater,
                        fragmentManager: FragmentManager, activity: Activity,
                        private val dialogHolder: ScreenDialogsHolder)
    : MvpView<SubscriptionsContract.Presenter>(), SubscriptionsContract.View {

    private val router: Router = router
    private val view = inflater.inflateRootView(R.layout.activity_subscriptions)
    private val pinInputHolder = PinCodeValidationHolder(fragmentManager, resources)

    private val list: RecyclerView = view.findViewById(R.id.list)
    private val offlineLabel: TextView = view.findViewById(R.id.offlineLabel)
    private val loadingIndicator: AppCompatProgressBar = view.findViewById(R.id.loadingIndicator)
    private val toolbar: Toolbar = view.findViewById(R.id.toolbar)

    /**
     * Each item class is bound to a layout and a holder factory; subscription and product holders
     * get two callbacks each, routed to the internal click handlers below.
     */
    private val adapter = DiffAdapter.create {
        register<SubscriptionItem>(R.layout.item_subscription_v2, {
            SubscriptionViewHolder(it, { item -> onSubscriptionClick(item) }, { item -> onUnsubscribeClick(item) })
        })
        register<ProductItem>(R.layout.item_product_v2, {
            ProductViewHolder(it, { item -> onProductClick(item) }, { item -> onProductPayButtonClick(item) })
        })
        register<HeaderItem>(R.layout.item_header, { TextHeaderViewHolder(it) })
        register<TextItem>(R.layout.item_text_v5, { TextItemViewHolder(it) })
    }

    /**
     * These instances are reused on every render, so the adapter receives the same header and stub
     * objects each time the list is rebuilt.
     */
    private val subscriptionsHeader = HeaderItem(resources.getString(R.string.my_subscriptions))
    private val noSubscriptionsStub = TextItem(resources.getString(R.string.no_subscriptions))
    private val productsHeader = HeaderItem(resources.getString(R.string.available_subscriptions))

    /**
     * The presenter is nullable, so clicks that arrive while none is attached are dropped.
     */
    internal fun onProductClick(item: ProductItem) {
        presenter?.onProductClick(item)
    }

    internal fun onProductPayButtonClick(item: ProductItem) {
        presenter?.onProductPayButtonClick(item)
    }

    internal fun onSubscriptionClick(item: SubscriptionItem) {
        presenter?.onSubscriptionClick(item)
    }

    internal fun onUnsubscribeClick(item: SubscriptionItem) {
        presenter?.onUnsubscribeClick(item)
    }

    init {
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
        // Back navigation from the toolbar is delegated to the hosting activity.
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
    }

    override fun getRouter(): Router = router

    override fun renderState(state: MayOfflineOrLoading<SubscriptionsContract.State>) {
        val isContent = state is MayOfflineOrLoading.Content
        val content = (state as? MayOfflineOrLoading.Content<SubscriptionsContract.State>)?.content
        offlineLabel.setVisible(state is MayOfflineOrLoading.Offline)
        loadingIndicator.setVisible(state is MayOfflineOrLoading.Loading)
        list.setVisible(isContent)
        // Only Content rebuilds the list; on Loading or Offline the list is hidden but keeps its
        // previous items.
        if (content != null) {
            // With no subscriptions and two products this yields five rows: subscriptions header,
            // stub, products header, product, product. With any subscription the stub is null and
            // listOfNotNull drops it.
            adapter.showItems(
                    listOfNotNull(
                            subscriptionsHeader,
                            if (content.subscriptions.isEmpty()) noSubscriptionsStub else null,
                            *content.subscriptions.toTypedArray(),
                            productsHeader,
                            *content.products.toTypedArray()
                    )
            )
        }

        (content?.overlay as? SubscriptionsContract.Overlay.Pin)?.state
                .also(pinInputHolder::renderState)
        (content?.overlay as? SubscriptionsContract.Overlay.Dialog)?.state
                .also {
                    // It is null for non-content states and for any overlay other than Dialog, so
                    // the dialog is hidden. The PIN holder above is likewise handed null in every
                    // case except a Pin overlay.
                    if (it == null) {
                        dialogHolder.hide()
                    } else {
                        dialogHolder.showAlertByState(it)
                    }
                }
    }
}
