/*
 * Domain model of a card collection that can be parcelled, serialized and diffed. The companion's
 * fromDto builds it from CardCollectionDto, dropping blank descriptions and converting layout and
 * filter DTOs.
 */
package com.talnemex.common.content.cardCollection

import android.os.Parcelable
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.difflist.DiffListItem2
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class CardCollection(
    override val id: String,
    override val slug: String?,
    val name: String,
    val description: String?,
    val updateIntervalSec: Int?,
    val layoutSettings: CardLayoutSettings,
    val filters: CollectionFiltersItem?
) : DiffListItem2, Serializable, Parcelable {

    /**
     * Getter, so a fresh CollectionId is built on every read.
     */
    val context get() = CardsContext.CollectionId(id)

    companion object {
        // A description of "  " becomes null. A null searchFilters gives null filters; otherwise
        // each filter DTO is mapped in its original order.
        fun fromDto(dto: CardCollectionDto): CardCollection = with(dto) {
            CardCollection(
                id = id,
                slug = slug,
                name = name,
                description?.takeIf { it.isNotBlank() },
                updateInterval,
                layoutSettings = CardLayoutSettings.fromDto(layoutSettingsDto),
                filters = searchFilters?.let {
                    CollectionFiltersItem(
                        id = it.id,
                        items = it.items.map { CollectionFilter.fromDto(it) }
                    )
                }
            )
        }
    }
}
