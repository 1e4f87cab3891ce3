/*
 * Copies each card's info into channelsList for channel or program-event content when TvX mode is
 * off. A null card list becomes an empty list, and other cases leave channelsList as it is.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem

fun State<ContentIdentity>.syncCardChannels(isTvX: Boolean, cardItems: State<List<CardItem>?>, channelsList: MutableState<List<CardInfo>>) {
    if ((value.isChannel || value.type == ContentType.PROGRAM_EVENTS) && !isTvX) {
        channelsList.value = cardItems.value?.map { it.cardInfo } ?: emptyList()
    }
}
