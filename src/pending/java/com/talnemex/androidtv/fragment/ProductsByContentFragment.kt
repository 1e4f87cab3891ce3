/*
 * Builds the guided screen listing products for one piece of playable content, with the view tied
 * to the host activity and the presenter given the content from the arguments.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.ProductsByContentView
import by.a1.common.content.PlayableContentInfo
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProductsByContentPresenter

class ProductsByContentFragment : GuidedScreenFragment<ProductsByContentPresenter, ProductsByContentView>() {
    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) = ProductsByContentView(
            activity.supportFragmentManager,
            holder,
            RouterImpl(activity)
    )

    override fun createMvpPresenter(): ProductsByContentPresenter =
            ProductsByContentPresenter(
                    (arguments?.getSerializable("item") as? PlayableContentInfo)!!
            )
}
