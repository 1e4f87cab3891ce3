/*
 * Builds RadioRepositoryImpl for Toothpick by resolving ApiProvider, RadioItemMapper and
 * RadioRelatedMapper from the scope passed in and calling the constructor with them in that order.
 * getTargetScope returns the same scope and all annotation queries are false, so this factory
 * gives the repository no scope binding, singleton caching or release handling.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.radio;

import by.a1.common.cleanarchitecture.data.mapper.content.radio.RadioItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.radio.RadioRelatedMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class RadioRepositoryImpl__Factory implements Factory<RadioRepositoryImpl> {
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
  public RadioRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = (ApiProvider) targetScope.getInstance(ApiProvider.class);
    RadioItemMapper radioItemMapper = (RadioItemMapper) targetScope.getInstance(RadioItemMapper.class);
    RadioRelatedMapper radioRelatedMapper = (RadioRelatedMapper) targetScope.getInstance(RadioRelatedMapper.class);
    // The two radio mappers are distinct types, so the constructor fixes their positions: item
    // mapper second, related mapper third.
    RadioRepositoryImpl radioRepositoryImpl = new RadioRepositoryImpl(apiProvider, radioItemMapper, radioRelatedMapper);
    return radioRepositoryImpl;
  }
}
