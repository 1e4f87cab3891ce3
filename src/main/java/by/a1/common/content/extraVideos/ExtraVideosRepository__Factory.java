/*
 * Supplies ExtraVideosRepository objects to Toothpick by resolving a single ApiProvider from the
 * given scope and wrapping it in a new repository. The false flags leave the type unscoped, so no
 * instance is cached.
 */
package by.a1.common.content.extraVideos;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ExtraVideosRepository__Factory implements Factory<ExtraVideosRepository> {
  @Override
  public ExtraVideosRepository createInstance(Scope scope) {
    // The provider comes from the caller's scope chain, because getTargetScope hands back the same
    // scope.
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new ExtraVideosRepository(apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * False here means every request yields a separate repository.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
