/*
 * Converts a nullable card collection response into a BlockCardCollectionItem. Absent fields
 * become empty strings or zero, and layout settings are handed to the injected
 * CardLayoutSettingsMapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.cardcollections

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.cardcollection.BlockCardCollectionResponse
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import toothpick.InjectConstructor

@StabilityInferred(parameters = 0)
@InjectConstructor
class BlockCardCollectionsMapper(
    private val cardLayoutSettingsMapper: CardLayoutSettingsMapper
) : MapperWithNull<BlockCardCollectionItem, BlockCardCollectionResponse> {
    /**
     * A null response still yields an item: text fields become empty, updateInterval becomes 0,
     * layout settings come from mapping null, and filters stay null.
     */
    override fun map(response: BlockCardCollectionResponse?): BlockCardCollectionItem {
        return BlockCardCollectionItem(
            id = response?.id.orEmpty(),
            slug = response?.slug.orEmpty(),
            name = response?.name.orEmpty(),
            description = response?.description.orEmpty(),
            updateInterval = response?.updateInterval ?: 0,
            layoutSettings = cardLayoutSettingsMapper.map(response?.layoutSettings),
            filters = response?.searchFilters?.let {
                CollectionFiltersItem(
                    id = it.id,
                    filters = it.items.map { filter ->
                        CollectionFilter.fromDto(
                            filter
                        )
                    }
                )
            }
        )
    }
}
