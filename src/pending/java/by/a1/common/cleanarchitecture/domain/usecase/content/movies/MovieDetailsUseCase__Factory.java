/*
 * Builds MovieDetailsUseCase objects for Toothpick. createInstance takes four things from the
 * scope it is given: a search-word recommendation repository, a movies repository, a
 * TrailerUseCase and a ContinueWatchingUseCase. It passes them to the constructor in that order.
 * Every has*Annotation query answers false, so the factory declares no singleton, scope or
 * releasable behaviour, and each call builds a new object.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.movies;

import by.a1.common.cleanarchitecture.domain.usecase.content.trailer.TrailerUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase;
import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.MoviesRepository;

public final class MovieDetailsUseCase__Factory implements Factory<MovieDetailsUseCase> {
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
    // The scope passed in is returned as is, so the four dependencies are looked up in whichever
    // scope asks for the use case.
    return scope;
  }

  @Override
  public MovieDetailsUseCase createInstance(Scope scope) {
    Scope targetScope = this.getTargetScope(scope);
    SearchWordRecommendationContentRepository searchWordRecommendationContentRepository = targetScope.getInstance(SearchWordRecommendationContentRepository.class);
    MoviesRepository moviesRepository = targetScope.getInstance(MoviesRepository.class);
    TrailerUseCase trailerUseCase = targetScope.getInstance(TrailerUseCase.class);
    ContinueWatchingUseCase continueWatchingUseCase = targetScope.getInstance(ContinueWatchingUseCase.class);
    // The argument order must match the constructor's parameter order, because two of the values
    // are repositories and both come before the use cases.
    MovieDetailsUseCase movieDetailsUseCase = new MovieDetailsUseCase(searchWordRecommendationContentRepository, moviesRepository, trailerUseCase, continueWatchingUseCase);
    return movieDetailsUseCase;
  }
}
