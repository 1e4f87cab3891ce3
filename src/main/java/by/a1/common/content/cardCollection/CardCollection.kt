/*
 * Domain model of a card collection, which can be parcelled, serialized and identified by id or
 * slug. The companion's fromDto turns the network DTO into this model. Layout settings and the
 * search filter group are each converted by their own fromDto mappers.
 */
package by.a1.common.content.cardCollection

import android.os.Parcelable
import by.a1.common.content.CardsContext
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.difflist.WithIdAndSlug
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CardCollection(
    override val id: String,
    override val slug: String?,
    val name: String,
    val description: String?,
    val updateIntervalSec: Int?,
    val layoutSettings: CardLayoutSettings,
    val filters: CollectionFiltersItem?,
) : WithIdAndSlug, Serializable, Parcelable {

    /**
     * This is a getter, not a constructor property, so it is rebuilt on each access and is left
     * out of equals, hashCode and the parcel.
     */
    val context: CardsContext.CollectionId
        get() = CardsContext.CollectionId(id)

    companion object {
        fun fromDto(dto: CardCollectionDto): CardCollection {
            return CardCollection(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                description = dto.description?.ifBlank { null },
                updateIntervalSec = dto.updateInterval,
                layoutSettings = CardLayoutSettings.fromDto(dto.layoutSettingsDto),
                filters = dto.searchFilters?.let { group ->
                    CollectionFiltersItem(
                        group.id,
                        group.items.map { CollectionFilter.fromDto(it) }
                    )
                },
            )
        }
    }
}
