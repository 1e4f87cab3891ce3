/*
 * Constructs a ContentRecommendationsRepository for Toothpick, taking its ApiProvider from the
 * scope that asked for it. Every has-annotation check returns false, so the repository is unscoped
 * and not retained. Each injection therefore yields a distinct object that shares only whatever
 * ApiProvider the scope hands back.
 */
package by.a1.common.content.recommendations;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentRecommendationsRepository__Factory implements Factory<ContentRecommendationsRepository> {
  @Override
  public ContentRecommendationsRepository createInstance(Scope scope) {
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new ContentRecommendationsRepository(apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Identity return, so the ApiProvider lookup uses the caller's own scope.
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
