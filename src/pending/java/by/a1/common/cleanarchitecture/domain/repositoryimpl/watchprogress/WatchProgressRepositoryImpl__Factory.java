/*
 * A Toothpick factory for WatchProgressRepositoryImpl that resolves the API provider and the
 * watch-progress mapper from the given scope. All flags are false, so no scope binding, singleton
 * caching or release handling applies, and each call returns a new instance.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.watchprogress;

import toothpick.Factory;
import toothpick.Scope;

public final class WatchProgressRepositoryImpl__Factory implements Factory<by.a1.common.cleanarchitecture.domain.repositoryimpl.watchprogress.WatchProgressRepositoryImpl> {
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public by.a1.common.cleanarchitecture.domain.repositoryimpl.watchprogress.WatchProgressRepositoryImpl createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Both lookups use the same target scope, which is the caller's own scope because
    // getTargetScope returns it unchanged.
    return new by.a1.common.cleanarchitecture.domain.repositoryimpl.watchprogress.WatchProgressRepositoryImpl(targetScope.getInstance(by.a1.common.cleanarchitecture.network.retrofit.ApiProvider.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.watchprogress.WatchProgressMapper.class));
  }
}
