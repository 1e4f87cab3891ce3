/*
 * Binds a large banner row with BigBannerItemBinding and builds a MiddleBannerBlockViewHolder for
 * MiddleBannersList data. The holder receives the router and a page analytic id supplier that may
 * return null.
 */
package com.talnemex.smartphone.screens

import android.view.View
import by.a1.common.content.banners.items.MiddleBannersList
import com.talnemex.difflist.DiffItem
import by.a1.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import by.a1.smartphone.screens.main.Router
import databinding.BigBannerItemBinding

internal class GridMiddleBannerRegistrar(
    private val router: Router,
    private val pageAnalyticId: () -> String?
) : (Unit, View) -> DiffItem<MiddleBannersList> {
    override fun invoke(initData: Unit, view: View): DiffItem<MiddleBannersList> {
        val binding = BigBannerItemBinding.bind(view)
        return MiddleBannerBlockViewHolder(binding,router,pageAnalyticId)
    }
}
