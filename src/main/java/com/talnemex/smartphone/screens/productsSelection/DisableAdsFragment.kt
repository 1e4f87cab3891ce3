/*
 * Hosts the products-selection screen for disabling ads by pairing the presenter from the
 * disableAds factory with the shared ProductsSelectionView.
 */
package com.talnemex.smartphone.screens.productsSelection

import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.navigation.RouterImpl

class DisableAdsFragment : MvpFragmentBase<ProductsSelectionPresenter, ProductsSelectionView>() {
    override fun createMvpPresenter() = ProductsSelectionPresenter.disableAds()

    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): ProductsSelectionView {
        // The fragment must have a fragment manager when the view is created, or the !! throws.
        return ProductsSelectionView(RouterImpl(activity), inflater, fragmentManager!!, activity, ScreenDialogsHolder(activity, this))
    }
}
