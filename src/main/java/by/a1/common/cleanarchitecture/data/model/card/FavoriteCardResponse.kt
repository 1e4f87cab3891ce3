/*
 * Gson wraps a favorited entry's card; the card may be null.
 */
package by.a1.common.cleanarchitecture.data.model.card

import com.google.gson.annotations.SerializedName

data class FavoriteCardResponse(
    @SerializedName("card") var card: CardResponse?
)
