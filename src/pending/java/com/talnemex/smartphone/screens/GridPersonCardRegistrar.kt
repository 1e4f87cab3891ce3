/*
 * Wraps a person card view in a PersonCardViewHolder for CardItem.Person cells and sends clicks to
 * router.openCard, with the return type inferred.
 */
package com.talnemex.smartphone.screens

import android.view.View
import cards.PersonCardViewHolder
import by.a1.common.content.cards.CardItem
import com.talnemex.difflist.DiffItem
import by.a1.smartphone.screens.main.Router

internal class GridPersonCardRegistrar(
    private val router: Router
) : (Unit, View) -> DiffItem<CardItem.Person> {
    override fun invoke(initData: Unit, view: View) = PersonCardViewHolder(view) { router.openCard(it) }
}
