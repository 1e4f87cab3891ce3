/*
 * Models the cards of content collections as a sealed hierarchy with one subclass per layout, each
 * wrapping a CardInfo and taking its diff-list id from cardInfo.id. The companion's fromInfo turns
 * a CardLayoutSettings type into the matching subclass, and HORIZONTAL is split again by content
 * type through Horizontal.fromDto. convertCardTypeToVertical sends movies, series and program
 * events through fromInfo and then into Vertical, and leaves other content as fromInfo built it.
 * openContent picks which caller callback to run when a card is selected, based on content type,
 * modification and a playback flag.
 */
package by.a1.common.content.cards

import androidx.compose.runtime.Immutable
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.images.CardImages
import by.a1.common.features.difflist.WithId
import by.a1.common.player.states.PlayerInitialContent

@Immutable
sealed class CardItem private constructor() : WithId {
    abstract val cardInfo: CardInfo
    /**
     * Declared as var, so a caller can change a card's layout after it is built; the Horizontal
     * variants inherit theirs from Horizontal.
     */
    abstract var type: CardLayoutType
    abstract val collectionId: String?
    abstract val withoutSubtitles: Boolean

    /**
     * Null when the card has no resource id, so such a card cannot start playback.
     */
    fun toInitialContent(): PlayerInitialContent? =
        cardInfo.contentIdentity?.let { PlayerInitialContent.ByContentIdentity(it) }

    /**
     * Only the callbacks are side effects here; nothing on the card changes, and exactly one
     * callback runs for each call.
     */
    fun openContent(
        openPlayer: (CardInfo.Modification, ContentIdentity) -> Unit,
        showErrorDialog: () -> Unit,
        openCardModificationFuture: (ContentIdentity) -> Unit,
        navigateToItem: (WithId) -> Unit,
        canPlay: Boolean,
    ) {
        // A card without an identity is given the UNKNOWN type, so it skips both playback branches
        // and ends in navigateToItem instead of failing.
        val identity = cardInfo.contentIdentity ?: ContentIdentity("", ContentType.UNKNOWN)
        val modification = cardInfo.modification
        when (identity.type) {
            // For program events the modification decides: PAST shows the error, FUTURE goes to
            // the future handler, and CATCHUP or CURRENT open the player only when canPlay is
            // true. Any other modification shows the error.
            ContentType.PROGRAM_EVENTS -> when (modification) {
                CardInfo.Modification.PAST -> showErrorDialog()
                CardInfo.Modification.FUTURE -> openCardModificationFuture(identity)
                CardInfo.Modification.CATCHUP -> if (canPlay) {
                    openPlayer(CardInfo.Modification.CATCHUP, identity)
                } else {
                    showErrorDialog.invoke()
                }

                CardInfo.Modification.CURRENT -> if (canPlay) {
                    openPlayer(CardInfo.Modification.CURRENT, identity)
                } else {
                    showErrorDialog()
                }


                else -> showErrorDialog()
            }

            // A channel always opens as CURRENT, whatever modification the card carries, and only
            // when canPlay is true.
            ContentType.CHANNELS -> if (canPlay) {
                openPlayer(CardInfo.Modification.CURRENT, identity)
            } else {
                showErrorDialog()
            }

            else -> {
                // The card itself is handed over as a WithId, so the navigation side sees its id.
                navigateToItem(this)
            }
        }
    }

    data class Vertical(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean = false,
        override val collectionId: String? = null,
    ) : CardItem(), WithId {
        /**
         * Because type is set in the body and not in the constructor, equals, hashCode and copy
         * ignore it, and copy resets it to VERTICAL.
         */
        override var type: CardLayoutType = CardLayoutType.VERTICAL
        override val id = cardInfo.id
    }

    data class Page(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean = false,
        override val collectionId: String? = null,
    ) : CardItem(), WithId {
        override var type: CardLayoutType = CardLayoutType.PAGE
        override val id = cardInfo.id
    }

    data class Person(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean,
        override val collectionId: String? = null,
    ) : CardItem(), WithId {
        override var type: CardLayoutType = CardLayoutType.PERSON
        override val id = cardInfo.id
    }

    /**
     * Unlike the other cards, News takes type in its constructor, so it keeps which of the three
     * news layouts it came from and counts it in equality. withoutSubtitles is fixed to false.
     */
    data class News(
        override val cardInfo: CardInfo,
        override var type: CardLayoutType = CardLayoutType.NEWS,
        override val collectionId: String?,
        val useImage: Boolean = true,
    ) : CardItem(), WithId {
        override val withoutSubtitles = false
        override val id = cardInfo.id
    }

    data class Square(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean,
        override val collectionId: String?,
    ) : CardItem(), WithId {
        override var type: CardLayoutType = CardLayoutType.SQUARE
        override val id = cardInfo.id
    }

    /**
     * The three variants differ only by class, which lets the UI tell playable, news and plain
     * horizontal cards apart while all share the HORIZONTAL type.
     */
    sealed class Horizontal() : CardItem(), WithId {
        data class Common(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean = false,
            override val collectionId: String? = null,
        ) : Horizontal(), WithId {
            override val id = cardInfo.id
        }

        data class Playable(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean,
            override val collectionId: String? = null,
        ) : Horizontal(), WithId {
            override val id = cardInfo.id
        }

        data class News(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean,
            override val collectionId: String? = null,
        ) : Horizontal(), WithId {
            override val id = cardInfo.id
        }

        override var type: CardLayoutType = CardLayoutType.HORIZONTAL

        companion object {
            /**
             * Example: a CHANNELS card gives Playable, a NEWS card gives News, and a MOVIES card
             * gives Common, each with the given subtitle flag and collection id.
             */
            fun fromDto(
                cardInfo: CardInfo,
                withoutSubtitles: Boolean = false,
                collectionId: String? = null,
            ): Horizontal {
                return when (cardInfo.contentType) {
                    ContentType.CHANNELS -> Playable(
                        cardInfo = cardInfo,
                        withoutSubtitles = withoutSubtitles,
                        collectionId = collectionId
                    )

                    ContentType.NEWS -> News(
                        cardInfo = cardInfo,
                        withoutSubtitles = withoutSubtitles,
                        collectionId = collectionId
                    )

                    else -> {
                        Common(
                            cardInfo = cardInfo,
                            withoutSubtitles = withoutSubtitles,
                            collectionId = collectionId
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Example: a SERIES card with a HORIZONTAL layout is first built as Horizontal.Common,
         * then turned into Vertical. A CHANNELS card with the same layout stays
         * Horizontal.Playable.
         */
        fun CardInfo.convertCardTypeToVertical(collectionId: String?, layoutSettings: CardLayoutSettings): CardItem {
            return when (contentType) {
                ContentType.MOVIES, ContentType.SERIES, ContentType.PROGRAM_EVENTS ->
                    CardItem.fromInfo(this, layoutSettings, collectionId).toVertical()

                else -> CardItem.fromInfo(this, layoutSettings, collectionId)
            }
        }

        fun fromInfo(
            cardInfo: CardInfo,
            layoutType: CardLayoutSettings,
            collectionId: String? = null,
        ): CardItem {
            // The when has no else branch, so a new CardLayoutType value will not compile until it
            // gets a branch here.
            return when (layoutType.type) {
                CardLayoutType.VERTICAL -> Vertical(
                    cardInfo = cardInfo,
                    withoutSubtitles = layoutType.withoutSubtitles,
                    collectionId = collectionId,
                )

                CardLayoutType.PAGE -> Page(
                    cardInfo = cardInfo,
                    withoutSubtitles = layoutType.withoutSubtitles,
                    collectionId = collectionId,
                )

                // The three news layouts ignore layoutType.withoutSubtitles. Only
                // NEWS_WITHOUT_PICTURE sets useImage to false.
                CardLayoutType.NEWS -> News(
                    cardInfo = cardInfo,
                    type = layoutType.type,
                    collectionId = collectionId,
                    useImage = true,
                )

                CardLayoutType.EXTENDED_NEWS -> News(
                    cardInfo = cardInfo,
                    type = layoutType.type,
                    collectionId = collectionId,
                    useImage = true,
                )

                CardLayoutType.NEWS_WITHOUT_PICTURE -> News(
                    cardInfo = cardInfo,
                    type = layoutType.type,
                    collectionId = collectionId,
                    useImage = false,
                )

                CardLayoutType.SQUARE -> Square(
                    cardInfo = cardInfo,
                    withoutSubtitles = layoutType.withoutSubtitles,
                    collectionId = collectionId,
                )

                // Horizontal layouts are handed on to fromDto, so the final subclass depends on
                // the card's content type as well as the layout.
                CardLayoutType.HORIZONTAL -> Horizontal.fromDto(
                    cardInfo = cardInfo,
                    withoutSubtitles = layoutType.withoutSubtitles,
                    collectionId = collectionId
                )

                CardLayoutType.PERSON -> Person(
                    cardInfo = cardInfo,
                    withoutSubtitles = layoutType.withoutSubtitles,
                    collectionId = collectionId
                )
            }
        }

        /**
         * HORIZONTAL gives a Horizontal.Common and every other type gives a Vertical. Both hold a
         * card with no resource id, so toInitialContent returns null for them. Every such item has
         * the id "id", so several of them in one list share a diff id.
         */
        fun emptyItemWithType(type: CardLayoutType): CardItem {
            return when (type) {
                CardLayoutType.HORIZONTAL -> Horizontal.Common(
                    CardInfo(
                        id = "id",
                        title = "",
                        resourceId = null,
                        deeplink = null,
                        inappropriate = false,
                        progress = null,
                        contentType = ContentType.MOVIES,
                        contentImage = CardImages(
                            list = emptyList(),
                            false,
                        ),
                    )
                )

                else -> Vertical(
                    CardInfo(
                        id = "id",
                        title = "",
                        resourceId = null,
                        deeplink = null,
                        inappropriate = false,
                        progress = null,
                        contentType = ContentType.MOVIES,
                        contentImage = CardImages(
                            list = emptyList(),
                            false,
                        )
                    )
                )
            }
        }

        /**
         * Only cardInfo carries over. withoutSubtitles, collectionId and any changed type take
         * Vertical's defaults of false, null and VERTICAL.
         */
        fun CardItem.toVertical(): CardItem {
            return Vertical(cardInfo)
        }
    }
}
