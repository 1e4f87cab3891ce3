package by.a1.common.content.favorites

import by.a1.common.content.cards.CardDto
import com.google.gson.annotations.SerializedName

/**
 * A favourite as the favourites list sends it, with its whole card.
 */
data class FavoriteWithCardDto(
    @SerializedName("card")
    val card: CardDto?,
)
