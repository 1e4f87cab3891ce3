/*
 * Builds GetRecommendedMovies for Toothpick by taking its two recommendation repositories from the
 * scope it is asked from and passing them to the constructor in that order. Every flag method
 * returns false, so Toothpick treats the type as unscoped and not a singleton, and each injection
 * request that reaches this factory gets a new instance.
 */
package by.a1.common.content.movies;

import toothpick.Factory;
import toothpick.Scope;

public final class GetRecommendedMovies__Factory implements Factory<by.a1.common.content.movies.GetRecommendedMovies> {
  @Override
  public GetRecommendedMovies createInstance(Scope scope) {
    // The target scope is the calling scope itself, so both repositories are looked up there or in
    // its parents; if either lookup throws, no object is built.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.recommendations.ContentRecommendationsRepository contentRecommendationsRepository = targetScope.getInstance(by.a1.common.content.recommendations.ContentRecommendationsRepository.class);
    by.a1.common.content.recommendations.ContentRecommentadionsBeltaRepository contentRecommentadionsBeltaRepository = targetScope.getInstance(by.a1.common.content.recommendations.ContentRecommentadionsBeltaRepository.class);
    return new by.a1.common.content.movies.GetRecommendedMovies(contentRecommendationsRepository, contentRecommentadionsBeltaRepository);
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
