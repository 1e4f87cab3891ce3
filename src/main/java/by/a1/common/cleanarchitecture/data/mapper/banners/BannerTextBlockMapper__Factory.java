/*
 * Provides BannerTextBlockMapper instances, each wired with a BannerLinkedContentRatingMapper
 * fetched from the same scope the request came through.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class BannerTextBlockMapper__Factory implements Factory<BannerTextBlockMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // With no singleton or scope flag, nothing is cached, so every injection point gets its own
    // BannerTextBlockMapper.
    return false;
  }

  @Override
  public BannerTextBlockMapper createInstance(Scope scope) {
    Scope parentScope = getTargetScope(scope);
    // Unless the scope binds this type differently, its factory builds a fresh no-argument mapper
    // on each lookup.
    BannerLinkedContentRatingMapper bannerLinkedContentRatingMapper = parentScope.getInstance(BannerLinkedContentRatingMapper.class);
    BannerTextBlockMapper bannerTextBlockMapper = new BannerTextBlockMapper(bannerLinkedContentRatingMapper);
    return bannerTextBlockMapper;
  }
}
