/*
 * Hosts the smart home page in the main screen and connects it to its MVP pair. The overrides
 * supply the base class with a list-with-loading layout, a SmartHomeScreenView and a new
 * SmartHomeScreenPresenter. The view is built from the layout's list, progress bar and offline
 * label, plus a router created from the hosting activity.
 */
package com.talnemex.androidtv.screens.iot.smarthome

import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

class SmartHomeScreenFragment: MainScreenPageFragment<PageItem, SmartHomeScreenPresenter, SmartHomeScreenView>() {

    /**
     * The layout must contain the list, loadingIndicator and offlineLabel ids, because
     * createMvpView looks each one up by id.
     */
    @LayoutRes
    override val layoutRes: Int = R.layout.fragment_list_with_loading

    /**
     * The safe cast leaves canHandleContentPlaceForOrbs null when the hosting activity does not implement
     * CanHandleContentPlaceForOrbs, instead of throwing.
     */
    override fun createMvpView(view: android.view.View, activity: FragmentActivity) = SmartHomeScreenView(
        list = view.findViewById<ExtendedRecyclerView>(R.id.list),
        loadingIndicator = view.findViewById<ProgressBar>(R.id.loadingIndicator),
        offlineLabel = view.findViewById<TextView>(R.id.offlineLabel),
        canHandleContentPlaceForOrbs = activity as? CanHandleContentPlaceForOrbs,
        router = RouterImpl(activity)
    )

    /**
     * Each call returns a new presenter, so nothing is shared with presenters created earlier.
     */
    override fun createMvpPresenter() = SmartHomeScreenPresenter()

}
