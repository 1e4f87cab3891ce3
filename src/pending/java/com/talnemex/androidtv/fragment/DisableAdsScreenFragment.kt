/*
 * Builds the disable-ads guided screen by giving GuidedScreenFragment its MVP view and a new
 * DisableAdsScreenPresenter.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.DisableAdsScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.DisableAdsScreenPresenter

class DisableAdsScreenFragment : GuidedScreenFragment<DisableAdsScreenPresenter, DisableAdsScreenView>() {
    /**
     * The view uses the host activity's supportFragmentManager and a RouterImpl bound to that
     * activity, not this fragment's own.
     */
    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): DisableAdsScreenView = DisableAdsScreenView(
            activity.supportFragmentManager,
            holder,
            RouterImpl(activity)
    )

    override fun createMvpPresenter() = DisableAdsScreenPresenter()
}
