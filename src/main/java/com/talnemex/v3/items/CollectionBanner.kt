/*
 * Turns a match highlight or a match info object into a banner with a title, a subtitle source, a
 * date, a catch-up flag and an image. The original object is kept in a sealed wrapper so callers
 * can tell which kind the banner came from.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.EventType

import by.a1.common.content.images.Image
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.MatchInfoItem
import java.util.Date

data class CollectionBanner(
    val title: String,
    val source: String?,
    val date: Date?,
    val hasCatchup: Boolean,
    val image: Image?,
    val item: Item
) {

    /**
     * Closed set of the two source kinds, so a when over Item needs only the Highlight and Match
     * branches.
     */
    sealed class Item {
        data class Highlight(val item: MatchHighlightItem) : Item()
        data class Match(val item: MatchInfoItem) : Item()
    }

    /**
     * fromAnything returns null for any other type. Highlights always report catch-up. A match
     * reports it only when its event type is CATCHUP, so a missing event gives false and a null
     * source.
     */
    companion object {
        /**
         * @param source Instance of [MatchHighlightItem] or [MatchInfoItem]
         */
        fun fromAnything(source: Any) = when (source) {
            is MatchHighlightItem -> CollectionBanner(
                title = source.title,
                source = source.matchName,
                date = source.matchStartAt,
                hasCatchup = true,
                image = Image.fromUrl(source.previewUrl),
                item = Item.Highlight(source)
            )

            is MatchInfoItem -> CollectionBanner(
                title = source.title,
                source = source.event?.channelName,
                date = source.startAt,
                hasCatchup = source.event?.type == EventType.CATCHUP,
                image = Image.fromUrl(source.bannerUrl),
                item = Item.Match(source)
            )

            else -> null
        }
    }
}
