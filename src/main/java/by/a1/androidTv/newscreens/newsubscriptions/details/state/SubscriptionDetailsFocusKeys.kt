/*
 * Turns button types and cards into string keys and reads a collection index back out of a section
 * key.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.state

import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.content.products.BlockProductCards

internal fun buttonFocusKey(item: SubscriptionDetailsButtonType): String = when (item) {
    SubscriptionDetailsButtonType.Info -> "subscription_details_button_info"
    is SubscriptionDetailsButtonType.SubscribeOrUnSubscribe -> "subscription_details_button_subscribe_or_unsubscribe"
}

/**
 * Returns null if the prefix is missing or what follows it is not an integer;
 * "subscription_details_collections_3" gives 3.
 */
internal fun collectionIndexFromKey(sectionKey: String): Int? {
    return sectionKey
        .substringAfter("subscription_details_collections_", "")
        .toIntOrNull()
}

/**
 * Uses the raw id with no prefix, unlike card keys.
 */
internal fun productCardKey(item: BlockProductCards): String = item.id

/**
 * The prefix keeps card keys apart from the two button keys.
 */
internal fun cardFocusKey(item: CardItem): String = "subscription_details_card_${item.id}"
