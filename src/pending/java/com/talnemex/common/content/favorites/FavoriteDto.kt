/*
 * Holds the card payload of one favorites list entry from the API.
 */
package com.talnemex.common.content.favorites

import com.talnemex.common.content.cards.CardDto

data class FavoriteDto(
    val card: CardDto
)
