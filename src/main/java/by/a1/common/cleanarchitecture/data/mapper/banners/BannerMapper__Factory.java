/*
 * Builds a BannerMapper from four collaborators taken from the requesting Toothpick scope: the
 * text-block, timer and video banner mappers plus an ImageUrlResolver. Each lookup can run that
 * type's own factory, so one request can build several objects.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class BannerMapper__Factory implements Factory<BannerMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is returned unchanged, so all four dependencies resolve from the scope the request
    // arrived through.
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
    return false;
  }

  @Override
  public BannerMapper createInstance(Scope scope) {
    Scope parentScope = getTargetScope(scope);
    // The factories for BannerTextBlockMapper and BannerVideoMapper make their own scope lookups,
    // so these calls can build further mappers before BannerMapper exists.
    BannerTextBlockMapper bannerTextBlockMapper = parentScope.getInstance(BannerTextBlockMapper.class);
    BannerTimerMapper bannerTimerMapper = parentScope.getInstance(BannerTimerMapper.class);
    BannerVideoMapper bannerVideoMapper = parentScope.getInstance(BannerVideoMapper.class);
    ImageUrlResolver imageUrlResolver = parentScope.getInstance(ImageUrlResolver.class);
    // Argument order must follow the BannerMapper constructor: text block, timer, video, then the
    // image resolver.
    BannerMapper bannerMapper = new BannerMapper(bannerTextBlockMapper, bannerTimerMapper, bannerVideoMapper, imageUrlResolver);
    return bannerMapper;
  }
}
