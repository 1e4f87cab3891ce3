/*
 * Maps a card layout type to the integer resource id that holds its column count, not the count
 * itself, so callers must still resolve it through resources.
 */
package by.a1.smartphone.features.cards

import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.smartphone.R

fun CardLayoutType.getSpanCount() = when (this) {
    CardLayoutType.VERTICAL -> R.integer.vertical_cards_count
    CardLayoutType.SQUARE -> R.integer.square_cards_count
    CardLayoutType.PERSON -> R.integer.person_cards_count
    // All three news layouts share one count, and any type not listed falls back to the horizontal
    // count.
    CardLayoutType.NEWS,
    CardLayoutType.NEWS_WITHOUT_PICTURE,
    CardLayoutType.EXTENDED_NEWS, -> R.integer.news_cards_count
    else -> R.integer.horizontal_cards_count
}
