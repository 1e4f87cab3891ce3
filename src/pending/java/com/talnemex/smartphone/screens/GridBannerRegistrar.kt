/*
 * Binds an inflated row view with BannerItemBinding and wraps it in a BannerBlockViewHolder,
 * giving the diff list its item for TitleBlockItem data.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.features.blocks.TitleBlockItem
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.blocks.banners.BannerBlockViewHolder
import databinding.BannerItemBinding

internal object GridBannerRegistrar : (Unit, View) -> DiffItem<TitleBlockItem> {
    /**
     * The Unit init data is ignored.
     */
    override fun invoke(initData: Unit, view: View): DiffItem<TitleBlockItem> {
        val binding = BannerItemBinding.bind(view)
        return BannerBlockViewHolder(binding)
    }
}
