/*
 * Builds a SeriesRepository for Toothpick from a SeriesApiInterface resolved in the requesting
 * scope. Every annotation flag is false, so each resolution yields a new, uncached repository.
 */
package com.talnemex.common.content.series;

import toothpick.Factory;
import toothpick.Scope;

public final class SeriesRepository__Factory implements Factory<SeriesRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public SeriesRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.content.series.SeriesApiInterface seriesApiInterface0 = (com.talnemex.common.content.series.SeriesApiInterface) targetScope.getInstance(com.talnemex.common.content.series.SeriesApiInterface.class);
    // ObserveSeriesDetails__Factory asks its scope for the SeriesRepository type this factory
    // builds.
    return new SeriesRepository(seriesApiInterface0);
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
