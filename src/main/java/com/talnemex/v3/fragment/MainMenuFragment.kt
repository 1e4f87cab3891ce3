/*
 * Pairs a main-menu presenter with a view built from the activity, a router and the list widget,
 * and lets the hosting drawer tell the presenter when it closes.
 */
package com.talnemex.v3.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.MainMenuPresenter
import com.talnemex.v3.view.MainMenuView
import com.talnemex.widgets.RecyclerViewTv6

class MainMenuFragment : MvpFragment<MainMenuPresenter, MainMenu.View>() {

    override val layoutRes = R.layout.fragment_main_menu

    /**
     * The presenter is nullable, so when none exists the close notification is silently dropped.
     */
    fun onDrawerClosed() {
        presenter?.onMenuClosed()
    }

    override fun createMvpPresenter(): MainMenuPresenter = MainMenuPresenter()

    override fun createMvpView(view: View, activity: FragmentActivity): MainMenuView =
            MainMenuView(
                    activity,
                    RouterImpl(activity),
                    view.findViewById<RecyclerViewTv6>(R.id.list))

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
