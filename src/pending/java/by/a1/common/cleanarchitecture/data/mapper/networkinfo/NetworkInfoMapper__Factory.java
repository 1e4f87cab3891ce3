/*
 * Toothpick factory that supplies a new NetworkInfoMapper on each call; every annotation query
 * answers false, so instances are neither singletons nor releasable nor tied to a particular
 * scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.networkinfo;

import toothpick.Factory;
import toothpick.Scope;

public final class NetworkInfoMapper__Factory implements Factory<NetworkInfoMapper> {
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * Returns the given scope unchanged, so creation happens in the caller's scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public NetworkInfoMapper createInstance(Scope scope) {
    return new NetworkInfoMapper();
  }
}
