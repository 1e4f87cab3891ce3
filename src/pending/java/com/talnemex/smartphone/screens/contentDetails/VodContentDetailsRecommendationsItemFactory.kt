/*
 * Builds a recommendations block holder for an inflated view. It binds the layout, creates a block
 * adapter using the fragment's router, and attaches a click handler that opens recommendations.
 */
package com.talnemex.smartphone.screens.contentDetails

import android.view.View
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.blocks.banners.BannerBlockHolder
import com.talnemex.smartphone.screens.createBlockAdapter
import databinding.RecommendationsBlockBinding

internal class VodContentDetailsRecommendationsItemFactory(
    private val fragment: VodContentDetailsFragment
) : (Unit, View) -> DiffItem {

    /**
     * The Unit argument is ignored, and only the view determines the binding.
     */
    override fun invoke(unused: Unit, view: View): DiffItem =
        BannerBlockHolder(
            binding = RecommendationsBlockBinding.bind(view),
            adapter = createBlockAdapter(fragment.getRouter()),
            onClick = VodContentDetailsRecommendationsClick(fragment)
        )
}
