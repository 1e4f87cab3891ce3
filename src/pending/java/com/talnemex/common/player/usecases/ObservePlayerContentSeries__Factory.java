/*
 * Provides ObservePlayerContentSeries objects to Toothpick, injecting a SeriesRepository taken
 * from the scope passed to createInstance.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.series.SeriesRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentSeries__Factory implements Factory<ObservePlayerContentSeries> {
  @Override
  public ObservePlayerContentSeries createInstance(Scope scope) {
    // A throwing lookup here stops the method before the constructor is reached, so no partly
    // built object is returned.
    SeriesRepository seriesRepository = getTargetScope(scope).getInstance(SeriesRepository.class);
    return new ObservePlayerContentSeries(seriesRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags report false, so the type is marked neither scoped, singleton nor releasable.
   */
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
