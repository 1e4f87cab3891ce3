/*
 * Orders cards by the DVB position of the short channel whose id equals the card's resource id.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.cards.CardInfo
import by.a1.common.content.channels.ShortChannelItem

class ShortChannelComparator(
    private val shortChannels: List<ShortChannelItem>,
) : Comparator<CardInfo> {
    // Channels without a known DVB position are ordered last.
    override fun compare(a: CardInfo, b: CardInfo): Int {
        // Each comparison scans the list linearly, and if ids repeat, the first match wins.
        val pa = shortChannels.firstOrNull { it.id == a.resourceId }?.dvbPosition ?: Int.MAX_VALUE
        val pb = shortChannels.firstOrNull { it.id == b.resourceId }?.dvbPosition ?: Int.MAX_VALUE
        // Example: positions 3 and unmatched give 3 versus Int.MAX_VALUE, so the matched card
        // comes first.
        return pa.compareTo(pb)
    }
}
