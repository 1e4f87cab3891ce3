/*
 * Builds a BannersRepositoryImpl for Toothpick from an ApiProvider and two mappers,
 * OldBannerMapper and BannerMapper, all resolved from the given scope. The three values are passed
 * to the constructor in the order they are fetched. Every annotation flag returns false, so the
 * factory declares no scope or singleton.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.banners;

import by.a1.common.cleanarchitecture.data.mapper.banners.BannerMapper;
import by.a1.common.cleanarchitecture.data.mapper.banners.OldBannerMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class BannersRepositoryImpl__Factory implements Factory<BannersRepositoryImpl> {
  @Override
  public BannersRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    // The two mappers are requested by distinct types, so the scope supplies each one separately
    // and neither is used in place of the other.
    OldBannerMapper oldBannerMapper = targetScope.getInstance(OldBannerMapper.class);
    BannerMapper bannerMapper = targetScope.getInstance(BannerMapper.class);
    return new BannersRepositoryImpl(
      apiProvider,
      oldBannerMapper,
      bannerMapper
    );
  }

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
    return false;
  }
}
