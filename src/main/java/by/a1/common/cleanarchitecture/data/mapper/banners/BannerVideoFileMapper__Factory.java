/*
 * Creates BannerVideoFileMapper objects for Toothpick without any scope lookups, because the
 * mapper needs no constructor arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class BannerVideoFileMapper__Factory implements Factory<BannerVideoFileMapper> {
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
    // No scope, singleton or releasable flag is set, so each call yields a separate instance that
    // Toothpick does not keep.
    return false;
  }

  @Override
  public BannerVideoFileMapper createInstance(Scope scope) {
    BannerVideoFileMapper bannerVideoFileMapper = new BannerVideoFileMapper();
    return bannerVideoFileMapper;
  }
}
