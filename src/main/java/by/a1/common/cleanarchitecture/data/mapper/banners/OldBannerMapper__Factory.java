/*
 * Builds OldBannerMapper objects for Toothpick, wiring each one with an ImageUrlResolver fetched
 * from the scope the request arrived through.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class OldBannerMapper__Factory implements Factory<OldBannerMapper> {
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
    // All flags are false, so the mapper is neither cached nor tied to a scope, and each request
    // creates a new one.
    return false;
  }

  @Override
  public OldBannerMapper createInstance(Scope scope) {
    // The resolver must be available in this scope or one of its parents, or the lookup fails and
    // no mapper is built.
    ImageUrlResolver imageUrlResolver = getTargetScope(scope).getInstance(ImageUrlResolver.class);
    OldBannerMapper oldBannerMapper = new OldBannerMapper(imageUrlResolver);
    return oldBannerMapper;
  }
}
