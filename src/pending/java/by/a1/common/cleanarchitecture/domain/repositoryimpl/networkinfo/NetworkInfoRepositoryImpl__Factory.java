/*
 * Creates NetworkInfoRepositoryImpl for Toothpick by resolving an ApiProvider and a
 * NetworkInfoMapper from the requesting scope and passing them to the constructor. No scope or
 * singleton annotation is reported and the incoming scope is returned unchanged, so Toothpick does
 * not reuse instances and builds one per request.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.networkinfo;

import by.a1.common.cleanarchitecture.data.mapper.networkinfo.NetworkInfoMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class NetworkInfoRepositoryImpl__Factory implements Factory<NetworkInfoRepositoryImpl> {
  /**
   * Lookups therefore see the bindings of the requesting scope and of its ancestors.
   */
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
  public NetworkInfoRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    NetworkInfoMapper networkInfoMapper = targetScope.getInstance(NetworkInfoMapper.class);
    NetworkInfoRepositoryImpl networkInfoRepositoryImpl = new NetworkInfoRepositoryImpl(apiProvider, networkInfoMapper);
    return networkInfoRepositoryImpl;
  }
}
