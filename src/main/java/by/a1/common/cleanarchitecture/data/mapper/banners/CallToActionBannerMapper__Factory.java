/*
 * Builds CallToActionBannerMapper objects for Toothpick, handing each one an ImageUrlResolver
 * obtained from the requesting scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class CallToActionBannerMapper__Factory implements Factory<CallToActionBannerMapper> {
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
    // With no singleton or scope flag, Toothpick keeps no instance, so each injection runs
    // createInstance and gets its own mapper.
    return false;
  }

  @Override
  public CallToActionBannerMapper createInstance(Scope scope) {
    // ImageUrlResolver is resolved from the scope, so it must be bound or creatable there;
    // otherwise Toothpick fails this request before the constructor runs.
    ImageUrlResolver imageUrlResolver = getTargetScope(scope).getInstance(ImageUrlResolver.class);
    CallToActionBannerMapper callToActionBannerMapper = new CallToActionBannerMapper(imageUrlResolver);
    return callToActionBannerMapper;
  }
}
