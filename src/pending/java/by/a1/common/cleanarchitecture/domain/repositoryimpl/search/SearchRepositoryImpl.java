/*
 * Holds what a search repository works with: an ApiProvider plus mappers for card items,
 * suggestion items and collection filters. Toothpick supplies all four through the single
 * constructor, which checks each one and then stores it in a public final field. Every field is
 * therefore set exactly once and never reassigned.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.search;

import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.filters.CollectionFilterMapper;
import by.a1.common.cleanarchitecture.data.mapper.search.SuggestionItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.SearchRepository;

@InjectConstructor
public final class SearchRepositoryImpl implements SearchRepository {
    public final ApiProvider apiProvider;

    public final CardItemMapper cardItemMapper;

    public final SuggestionItemMapper suggestionItemMapper;

    public final CollectionFilterMapper collectionFilterMapper;

    /**
     * Every argument passes Intrinsics.checkNotNullParameter before the first field is assigned. The
     * checks follow the parameter order.
     */
    public SearchRepositoryImpl(ApiProvider apiProvider, CardItemMapper cardItemMapper, SuggestionItemMapper suggestionItemMapper, CollectionFilterMapper collectionFilterMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(cardItemMapper, "cardItemMapper");
        Intrinsics.checkNotNullParameter(suggestionItemMapper, "suggestionItemMapper");
        Intrinsics.checkNotNullParameter(collectionFilterMapper, "collectionFilterMapper");
        this.apiProvider = apiProvider;
        this.cardItemMapper = cardItemMapper;
        this.suggestionItemMapper = suggestionItemMapper;
        this.collectionFilterMapper = collectionFilterMapper;
    }
}
