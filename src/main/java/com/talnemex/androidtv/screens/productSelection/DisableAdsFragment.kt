/*
 * Shows the product selection screen in its ad-disabling mode. It builds the shared
 * ProductSelectionView from the activity's fragment manager and a router, and pairs it with the
 * presenter from ProductSelectionPresenter.disableAds().
 */
package com.talnemex.androidtv.screens.productSelection

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.navigation.RouterImpl

class DisableAdsFragment : GuidedScreenFragment<ProductSelectionPresenter, ProductSelectionView>() {

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): ProductSelectionView {
        return ProductSelectionView(activity.supportFragmentManager, holder, RouterImpl(activity))
    }

    override fun createMvpPresenter() = ProductSelectionPresenter.disableAds()
}
