/*
 * Builds BlackoutsRepositoryImpl for Toothpick from an ApiProvider and a ShortBlackoutMapper
 * looked up in the requesting scope. The class is treated as unscoped: getTargetScope returns the
 * scope it receives and all annotation flags are false.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.channels.blackouts;

import by.a1.common.cleanarchitecture.data.mapper.content.channels.blackouts.ShortBlackoutMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class BlackoutsRepositoryImpl__Factory implements Factory<BlackoutsRepositoryImpl> {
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

  @Override
  public BlackoutsRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = (ApiProvider) targetScope.getInstance(ApiProvider.class);
    ShortBlackoutMapper shortBlackoutMapper = (ShortBlackoutMapper) targetScope.getInstance(ShortBlackoutMapper.class);
    // Arguments go in the order the constructor declares them, API provider first and mapper
    // second. The two types differ, so swapping the arguments would not compile.
    BlackoutsRepositoryImpl blackoutsRepositoryImpl = new BlackoutsRepositoryImpl(apiProvider, shortBlackoutMapper);
    return blackoutsRepositoryImpl;
  }
}
