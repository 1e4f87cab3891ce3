/*
 * Provides EpisodesRepository instances to Toothpick, passing in the ApiProvider taken from the
 * requesting scope. Because every annotation flag is false, the repository is unscoped and a fresh
 * one is built for each injection.
 */
package by.a1.common.content.series;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class EpisodesRepository__Factory implements Factory<EpisodesRepository> {
  @Override
  public EpisodesRepository createInstance(Scope scope) {
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new EpisodesRepository(apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Keeps resolution in the caller's scope instead of redirecting to a named one.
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
