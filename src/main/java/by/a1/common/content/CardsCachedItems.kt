/*
 * Parcelable snapshot of cached cards plus whether more pages follow.
 */
package by.a1.common.content

import android.os.Parcelable
import by.a1.common.content.cards.CardInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class CardsCachedItems(
    val items: List<CardInfo>,
    val hasMore: Boolean,
) : Parcelable
