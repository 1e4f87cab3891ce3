/*
 * Creates a new PrepareSeriesDownload on every request. It first resolves a
 * SeriesEpisodesHydrator, a SeriesDownloadPreparationGateway and a SeriesRepository from the given
 * scope, then passes them in that order. All annotation flags return false, so no scope, singleton
 * or releasable binding is declared.
 */
package by.a1.common.content.downloads;

import by.a1.common.content.series.SeriesEpisodesHydrator;
import by.a1.common.content.series.SeriesRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class PrepareSeriesDownload__Factory implements Factory<PrepareSeriesDownload> {
  @Override public PrepareSeriesDownload createInstance(Scope scope) {
      Scope targetScope = getTargetScope(scope);
      SeriesEpisodesHydrator seriesEpisodesHydrator = targetScope.getInstance(SeriesEpisodesHydrator.class);
      SeriesDownloadPreparationGateway seriesDownloadPreparationGateway = targetScope.getInstance(SeriesDownloadPreparationGateway.class);
      SeriesRepository seriesRepository = targetScope.getInstance(SeriesRepository.class);
      // The arguments are positional and must follow the constructor's parameter order: hydrator,
      // gateway, repository.
      return new PrepareSeriesDownload(
              seriesEpisodesHydrator,
              seriesDownloadPreparationGateway,
              seriesRepository
      );
    }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Dependencies resolve in the caller's own scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
