/*
 * Toothpick factory that builds a new NetworkInfoCache on every call. The flags all report false,
 * so the container is not told to cache it.
 */
package by.a1.common.api.network;

import by.a1.common.api.NetworkInfoRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class NetworkInfoCache__Factory implements Factory<NetworkInfoCache> {
  @Override public NetworkInfoCache createInstance(Scope targetScope) {
    // The NetworkInfoRepository is taken from the target scope, which getTargetScope returns
    // unchanged, so it must be available in that scope.
    NetworkInfoCache instance = new NetworkInfoCache(getTargetScope(targetScope).getInstance(NetworkInfoRepository.class));
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
