/*
 * Hands Toothpick new ExternalCatalogRepository objects, each built around the ApiProvider found
 * in the requesting scope. The factory declares no scope, singleton or releasable marking, so
 * instances are not cached.
 */
package by.a1.common.content.images;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ExternalCatalogRepository__Factory implements Factory<ExternalCatalogRepository> {
  @Override
  public ExternalCatalogRepository createInstance(Scope scope) {
    // The scope passed in is the one searched, because getTargetScope returns it unchanged.
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new ExternalCatalogRepository(apiProvider);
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
   * False, so every injection constructs a fresh repository.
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
