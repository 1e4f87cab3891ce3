/*
 * Creates a RecommendationsRepository for Toothpick around the ApiProvider resolved from the
 * requesting scope. All five flags are false, so Toothpick neither caches the repository nor ties
 * it to a particular scope. Callers that inject it separately get separate instances.
 */
package by.a1.common.content.recommendations;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class RecommendationsRepository__Factory implements Factory<RecommendationsRepository> {
  @Override
  public RecommendationsRepository createInstance(Scope scope) {
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new RecommendationsRepository(apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No scope annotation exists, so the scope passed in is the one searched.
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
