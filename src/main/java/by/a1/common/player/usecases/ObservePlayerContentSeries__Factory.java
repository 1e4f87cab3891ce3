/*
 * Creates ObservePlayerContentSeries for the Toothpick injector, handing it the SeriesRepository
 * bound in the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentSeries__Factory implements Factory<ObservePlayerContentSeries> {
  public ObservePlayerContentSeries__Factory() {
  }

  @Override
  public ObservePlayerContentSeries createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so SeriesRepository is looked up where the
    // request came from.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.series.SeriesRepository param1 = targetScope.getInstance(by.a1.common.content.series.SeriesRepository.class);
    return new ObservePlayerContentSeries(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // All flags are false, so the class is unscoped and non-singleton, and Toothpick does no release
  // handling for it.
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
