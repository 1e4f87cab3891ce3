/*
 * Builds an ObserveSeriesDetails for Toothpick from four dependencies resolved in the requesting
 * scope: a SeriesRepository, an ObserveVodExtraInfo, an AccessRepository and a
 * WatchProgressRepository. The lookups run one after another in the constructor's parameter order,
 * and the first failing lookup stops creation. All annotation flags are false, so each call builds
 * a new instance rather than reusing one.
 */
package com.talnemex.common.content.series;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveSeriesDetails__Factory implements Factory<ObserveSeriesDetails> {
  @Override
  @SuppressWarnings("unchecked")
  public ObserveSeriesDetails createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // SeriesRepository__Factory in this package builds this dependency from a SeriesApiInterface
    // in the same scope.
    com.talnemex.common.content.series.SeriesRepository seriesRepository0 = (com.talnemex.common.content.series.SeriesRepository) targetScope.getInstance(com.talnemex.common.content.series.SeriesRepository.class);
    com.talnemex.common.content.vod.ObserveVodExtraInfo observeVodExtraInfo1 = (com.talnemex.common.content.vod.ObserveVodExtraInfo) targetScope.getInstance(com.talnemex.common.content.vod.ObserveVodExtraInfo.class);
    com.talnemex.common.content.accessability.AccessRepository accessRepository2 = (com.talnemex.common.content.accessability.AccessRepository) targetScope.getInstance(com.talnemex.common.content.accessability.AccessRepository.class);
    com.talnemex.common.content.watchprogress.WatchProgressRepository watchProgressRepository3 = (com.talnemex.common.content.watchprogress.WatchProgressRepository) targetScope.getInstance(com.talnemex.common.content.watchprogress.WatchProgressRepository.class);
    // Positions here must track the constructor's parameters; reordering one side alone passes the
    // wrong object or fails to compile.
    return new ObserveSeriesDetails(seriesRepository0, observeVodExtraInfo1, accessRepository2, watchProgressRepository3);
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
