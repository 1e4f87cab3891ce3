/*
 * Returns true when the card list holds at least one card, false when empty.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo

class ChannelGroupNotEmptyCheck {
    suspend operator fun invoke(list: List<CardInfo>): Boolean = list.isNotEmpty()
}
