/*
 * Turns a search CardInfo into a top-match item with text fields, the 2:3 image and deep link,
 * keeping the source CardInfo so it can be converted back to a vertical card.
 */
package by.a1.common.content.search

import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.images.Image
import by.a1.common.features.difflist.WithId

class TopMatchItem(
    val title: String,
    val subTitle: String,
    val image: Image?,
    val deepLink: String?,
    override val id: String,
    val cardInfo: CardInfo,
) : WithId {

    companion object {

        /**
         * A null title or subtitle becomes an empty string, so only the image and the deep link
         * can be null.
         */
        fun fromCardInfo(info: CardInfo): TopMatchItem {
            return TopMatchItem(
                title = info.title.orEmpty(),
                subTitle = info.subtitle.orEmpty(),
                image = info.contentImage.card2By3,
                deepLink = info.deeplink,
                id = info.id,
                cardInfo = info
            )
        }

        fun TopMatchItem.toCardItem(): CardItem.Vertical =
            CardItem.Vertical(cardInfo)
    }
}
