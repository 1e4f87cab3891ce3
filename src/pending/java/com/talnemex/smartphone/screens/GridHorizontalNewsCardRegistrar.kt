/*
 * Wraps a given view in a horizontal news card holder whose taps open the card through the router;
 * initData is ignored.
 */
package com.talnemex.smartphone.screens

import android.view.View
import cards.HorizontalNewsCardViewHolder
import by.a1.common.content.cards.CardItem
import com.talnemex.difflist.DiffItem
import by.a1.smartphone.screens.main.Router

/**
 * Acts as a plain (Unit, View) function, so each call builds a new holder around the same router.
 */
internal class GridHorizontalNewsCardRegistrar(
    private val router: Router
) : (Unit, View) -> DiffItem<CardItem.Horizontal.News> {
    /**
     * The holder's click callback passes the tapped item unchanged to router.openCard.
     */
    override fun invoke(initData: Unit, view: View): DiffItem<CardItem.Horizontal.News> =
        HorizontalNewsCardViewHolder(view) { router.openCard(it) }
}
