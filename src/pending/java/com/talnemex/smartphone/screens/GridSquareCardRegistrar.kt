/*
 * Creates a SquareCardViewHolder for CardItem.Square grid cells, with a click lambda that passes
 * the clicked card to router.openCard.
 */
package com.talnemex.smartphone.screens

import android.view.View
import cards.SquareCardViewHolder
import by.a1.common.content.cards.CardItem
import com.talnemex.difflist.DiffItem
import by.a1.smartphone.screens.main.Router

internal class GridSquareCardRegistrar(
    private val router: Router
) : (Unit, View) -> DiffItem<CardItem.Square> {
    override fun invoke(initData: Unit, view: View): DiffItem<CardItem.Square> = SquareCardViewHolder(view) { router.openCard(it) }
}
