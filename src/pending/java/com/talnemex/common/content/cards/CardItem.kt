/*
 * Builds list-ready UI models for cards from a CardInfo and the layout settings of its collection.
 * CardItem.fromInfo picks a subclass by the layout type. Horizontal layouts then go one step
 * further through Horizontal.fromDto, which picks by the card's content type. Every subclass takes
 * its id from cardInfo.id and reports a layout type, so list diffing and rendering get one key and
 * one layout per card. toInitialContent turns any item into player start content when the card
 * carries enough identity.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.ContentElement
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.difflist.DiffListItem

/**
 * Represents UI model for card item.
 * Can be created from [CardInfo] with [CardItem.fromInfo] method.
 */
sealed class CardItem : DiffListItem, ContentElement {

    /**
     * Every subclass derives its id from this value, so two items wrapping the same card share an
     * id even when they differ in class or layout.
     */
    abstract val cardInfo: CardInfo
    abstract override val id: String
    /**
     * Id of collection. Optional.
     */
    abstract val collectionId: String?
    abstract val type: CardLayoutType
    abstract val withoutSubtitles: Boolean

    /**
     * Returns null unless both resourceId and contentType are non-null. For example, a card with a
     * resource id but no content type gives null, so callers must handle cards that cannot start
     * playback.
     */
    fun toInitialContent(): PlayerInitialContent? {
        val resourceId = cardInfo.resourceId
        val contentType = cardInfo.contentType
        return if (resourceId != null && contentType != null)
            PlayerInitialContent.ByContentIdentity(
                ContentIdentity(resourceId, contentType)
            )
        else
            null
    }

    /**
     * The layout type is fixed to HORIZONTAL for all three subclasses. They differ only by class,
     * which is chosen from the card's content type.
     */
    sealed class Horizontal : CardItem() {
        override val type: CardLayoutType get() = CardLayoutType.HORIZONTAL
        abstract override val id: String

        data class Playable(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean,
            override val collectionId: String? = null
        ) : Horizontal() {
            override val id: String get() = cardInfo.id
        }

        data class News(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean,
            override val collectionId: String? = null
        ) : Horizontal() {
            override val id: String get() = cardInfo.id
        }

        data class Common(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean = false,
            override val collectionId: String? = null
        ) : Horizontal() {
            override val id: String get() = cardInfo.id
        }

        companion object {
            /**
             * NEWS content gives News and CHANNELS gives Playable. Any other content type,
             * including null, falls to Common.
             */
            fun fromDto(
                cardInfo: CardInfo, withoutSubtitles: Boolean = false, collectionId: String? = null
            ): Horizontal = when (cardInfo.contentType) {
                ContentType.NEWS -> News(cardInfo, withoutSubtitles, collectionId)
                ContentType.CHANNELS -> Playable(cardInfo, withoutSubtitles, collectionId)
                else -> Common(cardInfo, withoutSubtitles, collectionId)
            }
        }
    }

    data class Vertical(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean = false,
        override val collectionId: String? = null
    ) : CardItem() {
        override val type: CardLayoutType get() = CardLayoutType.VERTICAL
        override val id: String get() = cardInfo.id
    }

    data class Person(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean,
        override val collectionId: String? = null
    ) : CardItem() {
        override val type: CardLayoutType get() = CardLayoutType.PERSON
        override val id: String get() = cardInfo.id
    }

    /**
     * News is the only subclass that stores its layout type as a constructor value, because three
     * layout types share this class. withoutSubtitles is always false here.
     */
    data class News(
        override val cardInfo: CardInfo,
        override val type: CardLayoutType = CardLayoutType.NEWS,
        override val collectionId: String?,
        val useImage: Boolean = true
    ) : CardItem() {
        override val id: String get() = cardInfo.id
        override val withoutSubtitles: Boolean get() = false
    }

    data class Square(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean,
        override val collectionId: String?
    ) : CardItem() {
        override val type: CardLayoutType get() = CardLayoutType.SQUARE
        override val id: String get() = cardInfo.id
    }

    data class Page(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean = false,
        override val collectionId: String? = null
    ) : CardItem() {
        override val type: CardLayoutType get() = CardLayoutType.PAGE
        override val id: String get() = cardInfo.id
    }

    companion object {
        fun fromInfo(
            cardInfo: CardInfo,
            layoutType: CardLayoutSettings,
            collectionId: String? = null
        ): CardItem =
            when (layoutType.type) {
                CardLayoutType.HORIZONTAL -> Horizontal.fromDto(
                    cardInfo, layoutType.withoutSubtitles, collectionId
                )

                CardLayoutType.VERTICAL -> Vertical(
                    cardInfo, layoutType.withoutSubtitles, collectionId
                )

                CardLayoutType.PERSON -> Person(
                    cardInfo, layoutType.withoutSubtitles, collectionId
                )

                // The three news layouts share one class and keep the concrete layout in type.
                // useImage is false only for NEWS_WITHOUT_PICTURE, so EXTENDED_NEWS gives useImage
                // = true. The withoutSubtitles setting is not passed on for these layouts.
                CardLayoutType.NEWS, CardLayoutType.EXTENDED_NEWS, CardLayoutType.NEWS_WITHOUT_PICTURE -> News(
                    cardInfo, layoutType.type, collectionId, useImage = layoutType.type != CardLayoutType.NEWS_WITHOUT_PICTURE
                )

                CardLayoutType.SQUARE -> Square(
                    cardInfo, layoutType.withoutSubtitles, collectionId
                )

                CardLayoutType.PAGE -> Page(
                    cardInfo, layoutType.withoutSubtitles, collectionId
                )
            }
    }
}
