/*
 * Sorts cards by the dvbPosition of the short channel whose id matches the card's resourceId.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo
import by.a1.common.content.channels.ShortChannelItem

internal class CardInfoDvbPositionComparator(
    private val shortChannels: List<ShortChannelItem>
) : Comparator<CardInfo> {
    override fun compare(o1: CardInfo, o2: CardInfo): Int {
        // Cards with no matching channel get Int.MAX_VALUE, so they sort last and tie with each
        // other.
        val position1 = shortChannels.firstOrNull { it.id == o1.resourceId }?.dvbPosition ?: Int.MAX_VALUE
        val position2 = shortChannels.firstOrNull { it.id == o2.resourceId }?.dvbPosition ?: Int.MAX_VALUE
        return compareValues(position1, position2)
    }
}
