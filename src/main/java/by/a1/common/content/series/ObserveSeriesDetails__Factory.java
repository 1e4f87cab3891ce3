/*
 * Assembles ObserveSeriesDetails for Toothpick from four collaborators taken from the requesting
 * scope: a search-word recommendation repository, the SeriesRepository, the ObserveVodExtraInfo
 * case and a WatchProgressRepository. The arguments are fetched and passed in that same order. No
 * scope or singleton annotation is reported, so the injector keeps no shared instance of the
 * result.
 */
package by.a1.common.content.series;

import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository;
import by.a1.common.content.vod.ObserveVodExtraInfo;
import by.a1.common.content.watchprogress.WatchProgressRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveSeriesDetails__Factory implements Factory<ObserveSeriesDetails> {
  @Override
  public ObserveSeriesDetails createInstance(Scope scope) {
    // getTargetScope hands back the given scope, so each of the four lookups below runs against
    // it.
    Scope scope1 = getTargetScope(scope);
    SearchWordRecommendationContentRepository searchWordRecommendationContentRepository = scope1.getInstance(SearchWordRecommendationContentRepository.class);
    SeriesRepository seriesRepository = scope1.getInstance(SeriesRepository.class);
    ObserveVodExtraInfo observeVodExtraInfo = scope1.getInstance(ObserveVodExtraInfo.class);
    WatchProgressRepository watchProgressRepository = scope1.getInstance(WatchProgressRepository.class);
    return new ObserveSeriesDetails(searchWordRecommendationContentRepository, seriesRepository, observeVodExtraInfo, watchProgressRepository);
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
  public boolean hasProvidesReleasableAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
