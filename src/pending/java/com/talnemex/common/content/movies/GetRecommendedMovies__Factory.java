/*
 * Hands Toothpick a new GetRecommendedMovies on each request, built around the
 * ContentRecommendationsRepository taken from the caller's scope.
 */
package com.talnemex.common.content.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class GetRecommendedMovies__Factory implements Factory<GetRecommendedMovies> {
  @Override
  public GetRecommendedMovies createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Only one dependency is needed, and whether it is shared depends on how that repository is
    // bound, not on this factory.
    return new GetRecommendedMovies(targetScope.getInstance(com.talnemex.common.content.recommendations.ContentRecommendationsRepository.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // False here means Toothpick keeps no single instance of the use case.
    return false;
  }
}
