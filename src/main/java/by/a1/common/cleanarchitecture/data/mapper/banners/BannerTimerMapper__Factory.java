/*
 * Creates BannerTimerMapper objects for Toothpick; the constructor takes no arguments, so the
 * passed scope is never consulted.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class BannerTimerMapper__Factory implements Factory<BannerTimerMapper> {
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
    // All flags are false, so each request runs createInstance again and yields a new, uncached
    // BannerTimerMapper.
    return false;
  }

  @Override
  public BannerTimerMapper createInstance(Scope scope) {
    BannerTimerMapper bannerTimerMapper = new BannerTimerMapper();
    return bannerTimerMapper;
  }
}
