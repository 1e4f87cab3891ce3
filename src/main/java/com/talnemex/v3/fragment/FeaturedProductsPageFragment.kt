/*
 * A page fragment that shows featured products in the simple list layout. It pairs an
 * ItemsListPresenter, fed by the GetFeaturedProducts interactor, with an ItemsListView built from
 * the layout's grid, loading indicator and offline label.
 */
package com.talnemex.v3.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.products.GetFeaturedProducts
import by.a1.common.api.PaginationParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

class FeaturedProductsPageFragment : PageMvpFragment<ItemsListPresenter, ItemsListView>() {
    override val layoutRes: Int = R.layout.fragment_simple_list

    /**
     * The interactor starts from default PaginationParams, so the first chunk uses whatever values
     * those defaults hold.
     */
    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(GetFeaturedProducts(), PaginationParams())
    }

    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
        view.findViewById(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity!!)
    )
}
