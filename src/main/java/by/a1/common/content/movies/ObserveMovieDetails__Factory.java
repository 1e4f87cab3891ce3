/*
 * Creates ObserveMovieDetails objects for Toothpick. It resolves the target scope once, then
 * fetches four dependencies: the search-word recommendation repository, MoviesRepository,
 * ObserveVodExtraInfo and WatchProgressRepository. It passes them to the constructor in that
 * order. All flag methods return false, so the type is unscoped.
 */
package by.a1.common.content.movies;

import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository;
import by.a1.common.content.vod.ObserveVodExtraInfo;
import by.a1.common.content.watchprogress.WatchProgressRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveMovieDetails__Factory implements Factory<ObserveMovieDetails> {
  @Override
  public ObserveMovieDetails createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SearchWordRecommendationContentRepository searchWordRecommendationContentRepository = targetScope.getInstance(SearchWordRecommendationContentRepository.class);
    // MoviesRepository is resolved through the scope as well, so unless a binding overrides it, a
    // new repository is built for each ObserveMovieDetails.
    MoviesRepository moviesRepository = targetScope.getInstance(MoviesRepository.class);
    ObserveVodExtraInfo observeVodExtraInfo = targetScope.getInstance(ObserveVodExtraInfo.class);
    WatchProgressRepository watchProgressRepository = targetScope.getInstance(WatchProgressRepository.class);
    // Any failed lookup above stops creation before this constructor call.
    return new ObserveMovieDetails(searchWordRecommendationContentRepository, moviesRepository, observeVodExtraInfo, watchProgressRepository);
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
   * False, so distinct injections get distinct objects.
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
