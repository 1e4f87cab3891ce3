/*
 * Turns a nullable card type into the text used when building parameter ids. Only content
 * recommendations, product cards and person cards contribute their own fields; every other case,
 * including null, gives an empty string.
 */
@file:JvmName("CardsParamsKt")

package by.a1.common.content.cards

import by.a1.common.content.CardsType

@Suppress("CyclomaticComplexMethod", "ComplexCondition")
internal fun CardsType?.getId(): String {
    val id = when (this) {
        is CardsType.ContentRecommendations -> identity.id
        is CardsType.EpisodeCards -> { "" }
        is CardsType.ProductCards -> productId
        is CardsType.PersonCards -> personId + cardConfigScreen
        CardsType.UserBased.ContinueWatching -> ""
        CardsType.UserBased.Favourites -> ""
        CardsType.UserBased.Recommendations -> ""
        null -> ""
    }
    return id
}
