/*
 * Builds SubscriptionItemMapper for Toothpick by asking the scope for each of its four
 * collaborators and passing them to the constructor in parameter order. No scope or singleton flag
 * is set, so the mapper itself is not cached. Its dependencies are whatever the scope's bindings
 * provide.
 */
package by.a1.common.cleanarchitecture.data.mapper.subscriptions;

import by.a1.common.cleanarchitecture.data.mapper.product.NestedProductMapper;
import by.a1.common.cleanarchitecture.data.mapper.product.ProductPhaseMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionItemMapper__Factory implements Factory<SubscriptionItemMapper> {
  @Override
  public SubscriptionItemMapper createInstance(Scope scope) {
    // The target scope is the requesting scope itself, so all four lookups resolve from there and
    // from its parent scopes.
    Scope targetScope = getTargetScope(scope);
    NestedProductMapper nestedProductMapper = targetScope.getInstance(NestedProductMapper.class);
    ProductPhaseMapper phaseMapper = targetScope.getInstance(ProductPhaseMapper.class);
    SubscriptionsAutorenewMapper autorenewMapper = targetScope.getInstance(SubscriptionsAutorenewMapper.class);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    return new SubscriptionItemMapper(nestedProductMapper, phaseMapper, autorenewMapper, imageUrlResolver);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
