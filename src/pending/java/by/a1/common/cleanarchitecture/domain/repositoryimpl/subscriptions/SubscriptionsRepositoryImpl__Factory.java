/*
 * Supplies SubscriptionsRepositoryImpl to Toothpick by pulling an ApiProvider and the two mappers
 * from the given scope and passing them to the constructor. Each call yields a fresh repository,
 * and every annotation flag is false, so this factory declares no singleton, scoped or releasable
 * handling.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.subscriptions;

import by.a1.common.cleanarchitecture.data.mapper.product.NestedProductMapper;
import by.a1.common.cleanarchitecture.data.mapper.subscriptions.SubscriptionItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionsRepositoryImpl__Factory implements Factory<SubscriptionsRepositoryImpl> {
  @Override
  public SubscriptionsRepositoryImpl createInstance(Scope scope) {
    // The target scope is the scope passed in, unchanged.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider2 = targetScope.getInstance(ApiProvider.class);
    SubscriptionItemMapper subscriptionItemMapper2 = targetScope.getInstance(SubscriptionItemMapper.class);
    NestedProductMapper nestedProductMapper2 = targetScope.getInstance(NestedProductMapper.class);
    // The order matches the constructor: provider, subscription item mapper, nested product
    // mapper.
    return new SubscriptionsRepositoryImpl(apiProvider2, subscriptionItemMapper2, nestedProductMapper2);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
