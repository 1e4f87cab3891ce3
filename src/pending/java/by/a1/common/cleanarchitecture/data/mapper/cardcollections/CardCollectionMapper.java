/*
 * Converts a nullable CardCollectionResponse into a domain CardCollection and fills every missing
 * string with an empty one, so the result carries no null text. Search filters and layout settings
 * go through the two injected mappers: the filter group conversion is an instance call, while the
 * layout conversion is a static call. The group id and filter list from the converted group are
 * then repacked into a CollectionFiltersItem before the CardCollection is built.
 */
package by.a1.common.cleanarchitecture.data.mapper.cardcollections;

import by.a1.common.cleanarchitecture.data.mapper.filters.CollectionFiltersGroupMapper;
import by.a1.common.cleanarchitecture.data.model.cardcollection.CardCollectionResponse;
import by.a1.common.cleanarchitecture.data.model.cardcollection.CardLayoutSettingsResponse;
import by.a1.common.cleanarchitecture.data.model.filters.CollectionFiltersGroupResponse;
import by.a1.common.content.cardCollection.CardCollection;
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem;
import by.a1.common.cleanarchitecture.domain.model.filters.CollectionFiltersGroup;
import by.a1.common.content.filters.items.CollectionFiltersItem;

import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class CardCollectionMapper {
    public final CardLayoutSettingsMapper cardLayoutSettingsMapper;
    public final CollectionFiltersGroupMapper collectionFiltersGroupMapper;

    public CardCollectionMapper(CardLayoutSettingsMapper cardLayoutSettingsMapper, CollectionFiltersGroupMapper collectionFiltersGroupMapper) {
        Intrinsics.checkNotNullParameter(cardLayoutSettingsMapper, "cardLayoutSettingsMapper");
        Intrinsics.checkNotNullParameter(collectionFiltersGroupMapper, "collectionFiltersGroupMapper");
        
        this.cardLayoutSettingsMapper = cardLayoutSettingsMapper;
        this.collectionFiltersGroupMapper = collectionFiltersGroupMapper;
    }

    /**
     * Accepts null: with a null response every string becomes empty, updateInterval stays null and
     * both sub-mappers receive null, so their own null handling decides the filter and layout
     * parts.
     */
    public final CardCollection toCardCollection(CardCollectionResponse cardCollectionResponse) {
        CollectionFiltersGroupResponse searchFilters = cardCollectionResponse != null ? cardCollectionResponse.getSearchFilters() : null;
        CollectionFiltersGroupMapper collectionFiltersGroupMapper = this.collectionFiltersGroupMapper;

        // The returned group is dereferenced further down without a check, so this call must not
        // return null, even for null searchFilters.
        CollectionFiltersGroup collectionFiltersGroup = collectionFiltersGroupMapper.toCollectionFiltersGroup(searchFilters);
        String id = cardCollectionResponse != null ? cardCollectionResponse.getId() : null;
        String str = id != null ? id : "";
        String slug = cardCollectionResponse != null ? cardCollectionResponse.getSlug() : null;
        String str2 = slug != null ? slug : "";
        String name = cardCollectionResponse != null ? cardCollectionResponse.getName() : null;
        String str3 = name != null ? name : "";
        String description = cardCollectionResponse != null ? cardCollectionResponse.getDescription() : null;
        String str4 = description != null ? description : "";
        // Kept as a nullable Integer; unlike the strings, a missing interval gets no default.
        Integer updateInterval = cardCollectionResponse != null ? cardCollectionResponse.getUpdateInterval() : null;
        CardLayoutSettingsResponse layoutSettings = cardCollectionResponse != null ? cardCollectionResponse.getLayoutSettings() : null;
        
        // getClass() only dereferences the field, so a null mapper fails here; the conversion
        // itself is static and uses no instance state.
        this.cardLayoutSettingsMapper.getClass();
        CardLayoutSettingsItem cardLayoutSettingsItem = CardLayoutSettingsMapper.toCardLayoutSettingsItem(layoutSettings);

        String groupId = collectionFiltersGroup.id;
        Object groupFilters = collectionFiltersGroup.filters;

        // The group's filters are cast to List and carried over together with the group id.
        CollectionFiltersItem collectionFiltersItem = new CollectionFiltersItem(groupId, (List) groupFilters);
        String str5 = ""; // Using a common empty string for SEO fields

        // For example, a response with seoTitle null and seoKeywords "news" yields an empty title
        // and "news" as the keywords.
        String orEmpty1 = cardCollectionResponse != null ? cardCollectionResponse.getSeoTitle() : null;
        String str6 = orEmpty1 != null ? orEmpty1 : str5;
        String orEmpty2 = cardCollectionResponse != null ? cardCollectionResponse.getSeoKeywords() : null;
        String str7 = orEmpty2 != null ? orEmpty2 : str5;
        String seoDescription = cardCollectionResponse != null ? cardCollectionResponse.getSeoDescription() : null;
        String orEmpty3 = seoDescription != null ? seoDescription : str5;

        // Argument order matters: id, slug, name, description, interval, layout, filters, then SEO
        // title, keywords and description.
        return new CardCollection(str, str2, str3, str4, updateInterval, cardLayoutSettingsItem, collectionFiltersItem, str6, str7, orEmpty3);
    }
}
