/*
 * Creates a VerticalCardViewHolder for CardItem.Vertical grid cells, with a click lambda that
 * passes the clicked card to router.openCard.
 */
package com.talnemex.smartphone.screens

import android.view.View
import cards.VerticalCardViewHolder
import by.a1.common.content.cards.CardItem
import com.talnemex.difflist.DiffItem
import by.a1.smartphone.screens.main.Router

internal class GridVerticalCardRegistrar(
    private val router: Router
) : (Unit, View) -> DiffItem<CardItem.Vertical> {
    override fun invoke(initData: Unit, view: View): DiffItem<CardItem.Vertical> = VerticalCardViewHolder(view) { router.openCard(it) }
}
