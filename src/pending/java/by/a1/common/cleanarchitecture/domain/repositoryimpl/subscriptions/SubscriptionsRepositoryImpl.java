/*
 * Backs the subscriptions repository with an ApiProvider and two mappers, all checked and stored
 * by the injected constructor. getAuthCacheApi obtains a SubscriptionsApi from the provider under
 * ApiAuthType.AUTH_CACHE.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.subscriptions;

import by.a1.common.cleanarchitecture.data.mapper.product.NestedProductMapper;
import by.a1.common.cleanarchitecture.data.mapper.subscriptions.SubscriptionItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import unnamed.ApiAuthType;
import kotlin.jvm.internal.Intrinsics;
import unnamed.SubscriptionsApi;
import unnamed.SubscriptionsRepository;

@InjectConstructor
public final class SubscriptionsRepositoryImpl implements SubscriptionsRepository {

    public final ApiProvider apiProvider;

    public final SubscriptionItemMapper subscriptionItemMapper;

    public final NestedProductMapper nestedProductMapper;

    /**
     * Each argument is checked before any field is assigned. The fields are final and set only
     * here.
     */
    public SubscriptionsRepositoryImpl(
            ApiProvider apiProvider,
            SubscriptionItemMapper subscriptionItemMapper,
            NestedProductMapper nestedProductMapper
    ) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(subscriptionItemMapper, "subscriptionItemMapper");
        Intrinsics.checkNotNullParameter(nestedProductMapper, "nestedProductMapper");
        this.apiProvider = apiProvider;
        this.subscriptionItemMapper = subscriptionItemMapper;
        this.nestedProductMapper = nestedProductMapper;
    }

    /**
     * Looks the API up on every call rather than keeping it in a field. If the provider returns an
     * object that is not a SubscriptionsApi, the cast throws ClassCastException.
     */
    public final SubscriptionsApi getAuthCacheApi() {
        Class cls = SubscriptionsApi.class;
        ApiAuthType source = ApiAuthType.AUTH_CACHE;
        return (SubscriptionsApi) this.apiProvider.getApi(cls, source);
    }
}
