/*
 * Supplies BannerVideoMapper instances, each wired with a BannerVideoFileMapper that is resolved
 * from the scope the request came through.
 */
package by.a1.common.cleanarchitecture.data.mapper.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class BannerVideoMapper__Factory implements Factory<BannerVideoMapper> {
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
    // Because every flag is false, Toothpick does not cache the result, and a new
    // BannerVideoMapper is built on each request.
    return false;
  }

  @Override
  public BannerVideoMapper createInstance(Scope scope) {
    Scope parentScope = getTargetScope(scope);
    // Resolving through the scope lets a binding for BannerVideoFileMapper replace the default
    // no-argument mapper.
    BannerVideoFileMapper bannerVideoFileMapper = parentScope.getInstance(BannerVideoFileMapper.class);
    BannerVideoMapper bannerVideoMapper = new BannerVideoMapper(bannerVideoFileMapper);
    return bannerVideoMapper;
  }
}
