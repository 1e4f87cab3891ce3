/*
 * Builds the diff-list item for BannersV1List rows by passing the raw view, the router and the
 * analytic id supplier to a new BannersV1ViewHolder.
 */
package com.talnemex.smartphone.screens

import android.view.View
import by.a1.common.content.banners.v1.BannersV1List
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.blocks.banners.BannersV1ViewHolder
import by.a1.smartphone.screens.main.Router

/**
 * The page analytic id is a function rather than a value, so it is evaluated when called and may
 * return null.
 */
internal class GridBannersV1Registrar(
    private val router: Router,
    private val pageAnalyticId: () -> String?
) : (Unit, View) -> DiffItem<BannersV1List> {
    override fun invoke(initData: Unit, view: View): DiffItem<BannersV1List> {
        return BannersV1ViewHolder(router,view,pageAnalyticId)
    }
}
