package by.a1.common.content.recommendations;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds ContentRecommentadionsBeltaRepository for Toothpick. It resolves a
 * SearchWordRecommendationContentRepository and a RecommendationsApiInterface from the requesting
 * scope and passes them to the constructor in that order. With all flags false the repository is
 * unscoped and unshared, so GetRecommendedMovies__Factory obtains a new instance through it on
 * each use.
 */
public final class ContentRecommentadionsBeltaRepository__Factory implements Factory<by.a1.common.content.recommendations.ContentRecommentadionsBeltaRepository> {
  @Override
  public ContentRecommentadionsBeltaRepository createInstance(Scope scope) {
    // The search-word repository is resolved before the API interface; if it cannot be resolved,
    // the API lookup never runs.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.recommendations.SearchWordRecommendationContentRepository searchWordRecommendationContentRepository = targetScope.getInstance(by.a1.common.content.recommendations.SearchWordRecommendationContentRepository.class);
    by.a1.common.content.recommendations.RecommendationsApiInterface recommendationsApiInterface = targetScope.getInstance(by.a1.common.content.recommendations.RecommendationsApiInterface.class);
    // Argument order must match the constructor: search-word repository first, then API interface.
    return new by.a1.common.content.recommendations.ContentRecommentadionsBeltaRepository(searchWordRecommendationContentRepository, recommendationsApiInterface);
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
