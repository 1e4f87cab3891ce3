/*
 * Turns a CardInfo into a diff-list item for a top search match. A missing title or subtitle
 * becomes an empty string.
 */
package com.talnemex.common.content.search

import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.DiffListItem

class TopMatchItem(
    val title: String,
    val subTitle: String,
    val image: Image?,
    val deepLink: String?,
    override val id: String,
) : DiffListItem {
    companion object {
        /**
         * The image is the card4By3 image from the card's content image, and the id is the card's
         * id.
         */
        fun fromCardInfo(info: CardInfo) = TopMatchItem(
            title = info.title ?: "",
            subTitle = info.subtitle ?: "",
            image = info.contentImage.card4By3,
            deepLink = info.deeplink,
            id = info.id
        )
    }
}
