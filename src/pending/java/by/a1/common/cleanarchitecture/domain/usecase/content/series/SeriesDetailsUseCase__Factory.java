/*
 * Builds SeriesDetailsUseCase objects for Toothpick. createInstance resolves a search-word
 * recommendation repository, a SeriesRepository, a TrailerUseCase and a ContinueWatchingUseCase
 * from the given scope and hands them to the constructor. Every has*Annotation query answers
 * false, so no singleton, scope or releasable handling is declared, and each call constructs a
 * fresh use case.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.series;

import by.a1.common.cleanarchitecture.domain.usecase.content.trailer.TrailerUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase;
import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.SeriesRepository;

public final class SeriesDetailsUseCase__Factory implements Factory<SeriesDetailsUseCase> {
  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The incoming scope is used unchanged, so dependencies come from the scope that requested the
    // series use case.
    return scope;
  }

  @Override
  public SeriesDetailsUseCase createInstance(Scope scope) {
    Scope targetScope = this.getTargetScope(scope);
    SearchWordRecommendationContentRepository searchWordRecommendationContentRepository = targetScope.getInstance(SearchWordRecommendationContentRepository.class);
    SeriesRepository seriesRepository = targetScope.getInstance(SeriesRepository.class);
    TrailerUseCase trailerUseCase = targetScope.getInstance(TrailerUseCase.class);
    ContinueWatchingUseCase continueWatchingUseCase = targetScope.getInstance(ContinueWatchingUseCase.class);
    // Arguments follow the constructor's order: recommendation repository, series repository,
    // trailer use case, continue-watching use case.
    SeriesDetailsUseCase seriesDetailsUseCase = new SeriesDetailsUseCase(searchWordRecommendationContentRepository, seriesRepository, trailerUseCase, continueWatchingUseCase);
    return seriesDetailsUseCase;
  }
}
