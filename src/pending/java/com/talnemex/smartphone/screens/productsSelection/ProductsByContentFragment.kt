/*
 * Hosts the products-selection screen for one piece of content. The presenter is built from the
 * content stored in the fragment arguments, and the view is the shared ProductsSelectionView.
 */
package com.talnemex.smartphone.screens.productsSelection

import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.navigation.RouterImpl

class ProductsByContentFragment : MvpFragmentBase<ProductsSelectionPresenter, ProductsSelectionView>() {

    /**
     * The arguments must hold a ContentToPurchase under "item". If the bundle is missing, the key
     * is absent or the type differs, the safe cast yields null and the !! throws.
     */
    override fun createMvpPresenter(): ProductsSelectionPresenter =
            ProductsSelectionPresenter.forContent((arguments?.getSerializable("item") as? ContentToPurchase)!!)

    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): ProductsSelectionView {
        return ProductsSelectionView(RouterImpl(activity), inflater, fragmentManager!!, activity, ScreenDialogsHolder(activity, this))
    }
}
