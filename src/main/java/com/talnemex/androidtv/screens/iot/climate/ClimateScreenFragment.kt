/*
 * Builds the page from a list layout by wrapping its list in a ClimateScreenView and pairing that
 * view with a ClimateScreenPresenter.
 */
package com.talnemex.androidtv.screens.iot.climate

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

class ClimateScreenFragment :
    MainScreenPageFragment<PageItem, ClimateScreenPresenter, ClimateScreenView>() {
    override val layoutRes: Int = R.layout.fragment_list

    override fun createMvpView(view: View, activity: FragmentActivity): ClimateScreenView {
        val list = view.findViewById<ExtendedRecyclerView>(R.id.list)
        // The activity is passed as the orb handler only if it implements
        // CanHandleContentPlaceForOrbs; otherwise null is passed.
        return ClimateScreenView(
            list,
            activity as? CanHandleContentPlaceForOrbs,
            RouterImpl(activity)
        )
    }

    /**
     * The presenter takes no constructor arguments and reads its data from IotManager itself.
     */
    override fun createMvpPresenter(): ClimateScreenPresenter {
        return ClimateScreenPresenter()
    }
}
