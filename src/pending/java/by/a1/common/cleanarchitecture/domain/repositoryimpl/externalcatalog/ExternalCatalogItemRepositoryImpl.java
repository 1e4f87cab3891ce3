/*
 * Holds an ApiProvider and an ExternalCatalogItemMapper, both checked on construction, and wraps
 * the repository in a new items flow whenever one is requested.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.externalcatalog;

import by.a1.common.cleanarchitecture.data.mapper.externalcatalog.ExternalCatalogItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ExternalCatalogItemRepository;
import unnamed.ItemsFlow;
import unnamed.ItemsFlowBlock;

@InjectConstructor
public final class ExternalCatalogItemRepositoryImpl implements ExternalCatalogItemRepository {
    public final ApiProvider apiProvider;
    public final ExternalCatalogItemMapper externalCatalogItemMapper;

    public ExternalCatalogItemRepositoryImpl(ApiProvider apiProvider, ExternalCatalogItemMapper externalCatalogItemMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(externalCatalogItemMapper, "externalCatalogItemMapper");
        this.apiProvider = apiProvider;
        this.externalCatalogItemMapper = externalCatalogItemMapper;
    }

    /**
     * Each call wraps a new ItemsFlowBlock around this repository, passing null and 23 as given,
     * so no two returned flows share a block created here.
     */
    public final ItemsFlow getItemsFlow() {
        return new ItemsFlow(new ItemsFlowBlock(this, null, 23));
    }
}
