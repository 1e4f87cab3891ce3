/*
 * Shows a smart home screen as a recycler list of IoT widgets (line charts, bar charts, switches
 * and events) and an optional logo page header. An ItemsListView built around the same diff
 * adapter handles showing state, the loading indicator, the offline label and menu offset changes.
 * The presenter pushes list state through renderState. Clicks from every widget holder go to one
 * shared listener that forwards the widget to the presenter's doActionForWidget.
 */
package com.talnemex.androidtv.screens.iot.smarthome

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.RecylerViewScrolledToTopHandler
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.androidtv.utils.adapter.AdapterCreationContext
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.NoTransitionClick
import com.talnemex.difflist.WithId
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.iot.holders.BarChartWidgetViewHolder
import com.talnemex.iot.holders.EventWidgetViewHolder
import com.talnemex.iot.holders.LinechartWidgetViewHolder
import com.talnemex.iot.holders.SwitchWidgetViewHolder
import com.talnemex.iot.widgets.Widget
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.navigation.Router

class SmartHomeScreenView(list: RecyclerView,
                          loadingIndicator: View,
                          offlineLabel: View,
                          canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs?,
                          router: Router) : MvpView<SmartHomeScreenPresenter>(), CanHandleMenuOffsetChange {

    val adapter = DiffAdapterFactory<AdapterCreationContext>(20) {
        // Page headers are only handled here when they carry a logo header item
        register(PageHeader::class.java, R.layout.item_grid_promo_header, defaultMaxRecycledViewCount, true,
            { _, view ->
                PageHeaderViewHolder<MainPageLogoHeader>(view, StubViewHolder(view))
            },
            { item -> item.headerItem?.javaClass == MainPageLogoHeader::class.java })

        // Each widget registration passes null as the final filter argument, unlike the page
        // header registration, which passes a predicate that accepts only headers holding a
        // MainPageLogoHeader.
        register(Widget.Linechart::class.java, R.layout.item_widget_linechart, defaultMaxRecycledViewCount, false,
            { _, view ->
                LinechartWidgetViewHolder(view, widgetClickListener)
            }, null)

        register(Widget.Barchart::class.java, R.layout.item_widget_barchart, defaultMaxRecycledViewCount, false,
            { _, view ->
                BarChartWidgetViewHolder(view, widgetClickListener)
            }, null)

        register(Widget.Switch::class.java, R.layout.item_widget_switch, defaultMaxRecycledViewCount, false,
            { _, view ->
                SwitchWidgetViewHolder(view, widgetClickListener)
            }, null)

        register(Widget.Event::class.java, R.layout.item_widget_event, defaultMaxRecycledViewCount, false,
            { _, view ->
                EventWidgetViewHolder(view, widgetClickListener)
            }, null)
    }.createAdapter(AdapterCreationContext(router = router) { })

    /**
     * The list view receives the same adapter built above, so items it shows are rendered with the
     * holders registered there.
     */
    private val listView = ItemsListView(
        router,
        list,
        loadingIndicator,
        offlineLabel,
        diffAdapter = adapter)

    /**
     * The presenter is nullable, so a click that arrives while no presenter is attached does
     * nothing.
     */
    internal val widgetClickListener = NoTransitionClick<Widget> { item ->
        presenter?.doActionForWidget(item)
    }

    init {
        // Clearing the item animator turns off the list's default add, remove and change
        // animations when the adapter updates.
        list.itemAnimator = null
        // The scroll handler is only created when a handler was supplied. It is not stored in a
        // field, and its callback passes the hasPlace flag straight to that handler.
        canHandleContentPlaceForOrbs?.let { handler ->
            RecylerViewScrolledToTopHandler(list) { hasPlace ->
                handler.handleContentHasPlaceForOrbs(hasPlace)
            }
        }
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        listView.handleMenuOffsetChange(offset, maxMenuOffset)
    }

    /**
     * Only items and isLoading are copied into a fresh ItemsListState, which is wrapped with false
     * as the first MayOfflineState argument.
     */
    fun renderState(state: ItemsListState<out WithId>) {
        listView.showState(
            MayOfflineState(
                false,
                ItemsListState(state.items, state.isLoading)
            )
        )
    }

}
