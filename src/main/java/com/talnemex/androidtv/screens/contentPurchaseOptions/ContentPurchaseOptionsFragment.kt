/*
 * Hosts the purchase options screen as a guided fragment, building its view around a router for
 * the host activity and its presenter from the fragment arguments.
 */
package com.talnemex.androidtv.screens.contentPurchaseOptions

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PurchaseOptions
import com.talnemex.v3.navigation.RouterImpl

class ContentPurchaseOptionsFragment : GuidedScreenFragment<ContentPurchaseOptionsPresenter, ContentPurchaseOptionsView>() {

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) =
        ContentPurchaseOptionsView(RouterImpl(activity), holder)

    override fun createMvpPresenter() = ContentPurchaseOptionsPresenter(
        content = arguments?.getSerializable("item") as? ContentToPurchase ?: throw NullPointerException(),
        options = arguments?.getSerializable("options") as? PurchaseOptions ?: throw NullPointerException()
    )
}
