package com.talnemex.smartphone.screens

import android.view.View
import cards.HorizontalNewsCardViewHolder
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.DiffItem
import com.talnemex.smartphone.screens.main.Router

internal class GridHorizontalNewsCardRegistrar(
    private val router: Router
) : (Unit, View) -> DiffItem<CardItem.Horizontal.News> {
    /**
     * The holder's click callback passes the tapped item unchanged to router.openCard.
     */
    override fun invoke(initData: Unit, view: View): DiffItem<CardItem.Horizontal.News> =
        HorizontalNewsCardViewHolder(view) { router.openCard(it) }
}
