/*
 * Toothpick factory for EpisodeWithShortSeriesAndSeasonMapper. createInstance resolves a
 * SeasonNumberMapper, a SeriesInEpisodeMapper, an ImageUrlResolver and a StreamInfoMapper from the
 * given scope. It then passes each one to checkArgumentNotNull with its name and calls the
 * no-argument constructor.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.series.episode;

import by.a1.common.cleanarchitecture.data.mapper.content.series.details.SeriesInEpisodeMapper;
import by.a1.common.cleanarchitecture.data.mapper.content.series.season.SeasonNumberMapper;
import by.a1.common.cleanarchitecture.data.mapper.stream.StreamInfoMapper;
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class EpisodeWithShortSeriesAndSeasonMapper__Factory implements Factory<EpisodeWithShortSeriesAndSeasonMapper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the argument unchanged means creation happens in the requesting scope, which
    // matches hasScopeAnnotation returning false.
    return scope;
  }

  @Override
  public EpisodeWithShortSeriesAndSeasonMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // All four lookups run before any check, so every dependency is resolved even when an earlier
    // one later fails its check.
    SeasonNumberMapper seasonNumberMapper = targetScope.getInstance(SeasonNumberMapper.class);
    SeriesInEpisodeMapper seriesInEpisodeMapper = targetScope.getInstance(SeriesInEpisodeMapper.class);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    StreamInfoMapper streamInfoMapper = targetScope.getInstance(StreamInfoMapper.class);
    Intrinsics.checkNotNullParameter(seasonNumberMapper, "seasonNumberMapper");
    Intrinsics.checkNotNullParameter(seriesInEpisodeMapper, "seriesInEpisodeMapper");
    Intrinsics.checkNotNullParameter(imageUrlResolver, "imageUrlResolver");
    Intrinsics.checkNotNullParameter(streamInfoMapper, "streamInfoMapper");
    return new EpisodeWithShortSeriesAndSeasonMapper();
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
    // With the singleton flag false, each injection gets a new mapper.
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
