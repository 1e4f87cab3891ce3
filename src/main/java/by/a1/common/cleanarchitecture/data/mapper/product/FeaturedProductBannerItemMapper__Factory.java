/*
 * Toothpick factory that builds a new FeaturedProductBannerItemMapper on every call. It sets no
 * scope, singleton or releasable flags, and getTargetScope returns its argument as is.
 */
package by.a1.common.cleanarchitecture.data.mapper.product;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class FeaturedProductBannerItemMapper__Factory implements Factory<FeaturedProductBannerItemMapper> {
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public FeaturedProductBannerItemMapper createInstance(Scope scope) {
    // Both dependencies are looked up in the scope passed in, resolver first and then
    // ProductFeatureMapper, matching the constructor's argument order.
    Scope targetScope = getTargetScope(scope);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    ProductFeatureMapper productFeatureMapper = targetScope.getInstance(ProductFeatureMapper.class);
    FeaturedProductBannerItemMapper featuredProductBannerItemMapper = new FeaturedProductBannerItemMapper(imageUrlResolver, productFeatureMapper);
    return featuredProductBannerItemMapper;
  }
}
