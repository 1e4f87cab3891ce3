/*
 * Supplies ContinueWatchingRepository instances by fetching an ApiProvider from the requesting
 * scope and passing it to the constructor. No singleton, releasable or scope annotation is
 * reported, so Toothpick creates a new repository on every request.
 */
package by.a1.common.content.continuewatching;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ContinueWatchingRepository__Factory implements Factory<ContinueWatchingRepository> {
  @Override
  public ContinueWatchingRepository createInstance(Scope scope) {
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new ContinueWatchingRepository(apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The requesting scope is used as-is, so no named scope is looked up.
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
