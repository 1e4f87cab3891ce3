/*
 * Builds the settings page of the main screen on the plain list layout. The presenter is created
 * with no arguments. The view gets the hosting activity, the list, a router and a dialogs holder.
 * The orbs callback is a soft cast of the activity, so it is null when the activity does not
 * implement CanHandleContentPlaceForOrbs.
 */
package com.talnemex.androidtv.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.presenter.SettingsScreenPresenter
import com.talnemex.androidtv.mvp.view.SettingsScreenView
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

class SettingsScreenFragment : MainScreenPageFragment<PageItem, SettingsScreenPresenter, SettingsScreenView>() {
    override fun createMvpPresenter(): SettingsScreenPresenter = SettingsScreenPresenter()

    override val layoutRes: Int = R.layout.fragment_list

    override fun createMvpView(view: View, activity: FragmentActivity): SettingsScreenView = SettingsScreenView(
        activity,
        view.findViewById<ExtendedRecyclerView>(R.id.list),
        activity as? CanHandleContentPlaceForOrbs,
        RouterImpl(activity),
        ScreenDialogsHolder(activity, activity)
    )
}
