/*
 * Toothpick factory that makes a fresh NetworkInfoRepository per createInstance call from the
 * ApiProvider resolved in the given scope. The target scope is simply the scope received, and all
 * five annotation checks return false, so nothing flags the created repository as scoped,
 * singleton or releasable.
 */
package by.a1.common.api;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class NetworkInfoRepository__Factory implements Factory<NetworkInfoRepository> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public NetworkInfoRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    return new NetworkInfoRepository(apiProvider);
  }
}
