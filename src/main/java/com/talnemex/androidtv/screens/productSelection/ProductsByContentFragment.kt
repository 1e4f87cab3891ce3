/*
 * Shows the product selection screen for one piece of content. It uses the same view as the
 * ad-disabling screen, with a presenter built from the ContentToPurchase stored in the fragment
 * arguments under "item".
 */
package com.talnemex.androidtv.screens.productSelection

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.navigation.RouterImpl

class ProductsByContentFragment : GuidedScreenFragment<ProductSelectionPresenter, ProductSelectionView>() {

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): ProductSelectionView {
        return ProductSelectionView(activity.supportFragmentManager, holder, RouterImpl(activity))
    }

    override fun createMvpPresenter(): ProductSelectionPresenter {
        // When arguments are missing, or the value is not a ContentToPurchase, content is null and
        // the !! below throws while the presenter is created.
        val content = arguments?.getSerializable("item") as? ContentToPurchase
        return ProductSelectionPresenter.forContent(content!!)
    }
}
