/*
 * Builds the seasons purchase screen from the fragment arguments. The presenter gets the series
 * stored under "item" and the seasons stored under "seasons". The view gets the guided holder and
 * a router bound to the hosting activity.
 */
package com.talnemex.androidtv.screens.seasonsPurchases

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.navigation.ListWrapper
import com.talnemex.v3.navigation.RouterImpl

class SeasonsPurchasesFragment : GuidedScreenFragment<SeasonsPurchasesPresenter, SeasonsPurchasesView>() {

    override fun createMvpPresenter(): SeasonsPurchasesPresenter {
        // A missing or wrongly typed "item" argument throws through !!, so callers must pass a
        // ContentToPurchase.
        val contentToPurchase = (arguments?.getSerializable("item") as? ContentToPurchase)!!
        // A missing wrapper throws. List elements that are not ContentToPurchase.Season are
        // dropped without notice.
        val seasons = (arguments?.getSerializable("seasons") as? ListWrapper<*>)?.items!!.filterIsInstance<ContentToPurchase.Season>()
        return SeasonsPurchasesPresenter(
                series = contentToPurchase,
                seasons = seasons
        )
    }

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) = SeasonsPurchasesView(holder, RouterImpl(activity))
}
