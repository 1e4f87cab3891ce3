/*
 * Adds one card per actor to a lazy list scope, sizing each card from a width given in dp.
 * Clicking a card asks the fragment's main activity router to open that card's item.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.composable.carditem.CardItemComposable
import by.a1.common.content.base.Person

class ActorsRowContent(private val actors: List<Person>, private val size: Dp, private val fragment: ProgramDetailsFragment) {
    fun populateRow(scope: LazyListScope) {
        // Keys come from actor ids, so ids must be unique within the list, because lazy lists
        // reject duplicate keys. Each card is size wide and size plus 50 dp tall, so a 100 dp
        // width gives a 100 by 150 dp card. If the activity or router is null, the safe calls skip
        // opening.
        scope.items(
            count = actors.size,
            key = { index -> ActorIdSelector(actors[index]) },
            contentType = { index -> NullContentType(actors[index]) },
            itemContent = { index: Int ->
                val actor = actors[index]
                CardItemComposable(
                    item = actor.cardItem,
                    modifier = Modifier.size(size, size + 50.dp),
                    onClick = {
                        fragment.getMainActivity()?.router?.openCardItem(it)
                    }
                )
            },
        )
    }
}
