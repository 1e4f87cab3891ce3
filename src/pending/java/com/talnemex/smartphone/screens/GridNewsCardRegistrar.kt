/*
 * Creates a NewsCardViewHolder for CardItem.News grid cells. Its click callback forwards the
 * clicked item to router.openCard.
 */
package com.talnemex.smartphone.screens

import android.view.View
import cards.NewsCardViewHolder
import by.a1.common.content.cards.CardItem
import com.talnemex.difflist.DiffItem
import by.a1.smartphone.screens.main.Router

internal class GridNewsCardRegistrar(
    private val router: Router
) : (Unit, View) -> DiffItem<CardItem.News> {
    override fun invoke(initData: Unit, view: View): DiffItem<CardItem.News> = NewsCardViewHolder(view) { router.openCard(it) }
}
